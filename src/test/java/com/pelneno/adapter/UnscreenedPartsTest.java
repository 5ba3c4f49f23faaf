/*
 * Exercises the web-service wrappers and adapters that no screen test covers. Each service call is
 * checked for its text answer, including "false" for an order or lock the backend doesn't know.
 * Each adapter's getView runs on a Robolectric activity. The service tests read and write
 * Backend's static maps and settings, which is the same state that answers the requests.
 */
package com.pelneno.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.MRAgencyObject;
import com.pelneno.mobilereload.myumobile.MRGridviewAdapter;
import com.pelneno.mobilereload.myumobile.data.AdsObject;
import com.pelneno.mobilereload.myumobile.data.Objectchecktelco;
import com.pelneno.mobilereload.myumobile.webservices.ChecksStock;
import com.pelneno.mobilereload.myumobile.webservices.EmailWS;
import com.pelneno.mobilereload.myumobile.webservices.GetOrderID;
import com.pelneno.mobilereload.myumobile.webservices.GetPaymentStus;
import com.pelneno.mobilereload.myumobile.webservices.GetPins;
import com.pelneno.mobilereload.myumobile.webservices.LockaStock;
import com.pelneno.mobilereload.myumobile.webservices.MaxisEreload;
import com.pelneno.mobilereload.myumobile.webservices.ServiceChargeWS;
import com.pelneno.mobilereload.umobiletopup.R;
import com.pelneno.pushnotifications.CommonUtilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Backend;

/** The parts the app holds without a screen that uses them. */
public class UnscreenedPartsTest extends AppTestBase {

    @Test
    public void checksStockListsTheAmountsInStock() {
        // The answer is a comma-separated list of amounts, four of them here.
        assertEquals("10,30,50,100", new ChecksStock().getRequest("7", "UMOBILE", "5", "false"));
    }

    @Test
    public void getOrderIdRecordsAnOrderAndEmailGoesToAKnownOne() {
        // The returned order id keys Backend.orders, and that record keeps the phone number passed
        // as the last argument.
        String order = new GetOrderID().getOrderID("69", "1", "10", "10", "1", "0181234567");
        assertEquals("0181234567", Backend.orders.get(order).phone);
        // EmailWS answers "true" for an order the backend holds and "false" for id "1", which no
        // call here created.
        assertEquals("true", new EmailWS().getRequest(order, "1", "ali@mail.example.com"));
        assertEquals("false", new EmailWS().getRequest("1", "1", "ali@mail.example.com"));
    }

    @Test
    public void getPinsAnswersAPinForAHeldLock() {
        // getlock returns the lock id. GetPins answers three comma-separated fields for a held
        // lock and "false" for LCK0, which is expected never to match an issued lock.
        String lock = new LockaStock().getlock("5", "7", "30", "1");
        assertEquals(3, new GetPins().getPinstatus("7", lock, "30", "1", "0181234567").split(",").length);
        assertEquals("false", new GetPins().getPinstatus("7", "LCK0", "30", "1", "0181234567"));
    }

    @Test
    public void maxisEreloadNeedsThePaidAmountToCoverTheReload() {
        // The fourth argument is the paid amount: 10.00 covers a reload of 10 and gets "true",
        // while 9.00 falls short and gets "false".
        assertEquals("true", new MaxisEreload().getereload("24", "10", "0121234567", "10.00", "1"));
        assertEquals("false", new MaxisEreload().getereload("24", "10", "0121234567", "9.00", "1"));
    }

    @Test
    public void getPaymentStusAnswersTheOrdersStatusLine() {
        String order = new GetOrderID().getOrderID("69", "1", "10", "10", "1", "0181234567");
        // A freshly created order answers 99 as its first field, then TXN followed by the order
        // id, then further fields; an unknown order answers "false".
        assertTrue(new GetPaymentStus().getStatus(order).startsWith("99,TXN" + order + ","));
        assertEquals("false", new GetPaymentStus().getStatus("1"));
    }

    @Test
    public void serviceChargeComesFromTheProduct() {
        // The charge is read from Backend.settings under servicecharge plus the product id, so
        // product 75 answers the value set for servicecharge.75.
        Backend.settings.setProperty("servicecharge.75", "0.50");
        assertEquals("0.50", new ServiceChargeWS().getserviceChargeWS("75"));
    }

    @Test
    public void telcoGridShowsNamesAndTheUmobileLogo() {
        // A bare Activity is enough, since the adapters only need a context to inflate their
        // layouts.
        Activity activity = Robolectric.setupActivity(Activity.class);
        Objectchecktelco umobile = new Objectchecktelco();
        umobile.setTelcoName("UMOBILE");
        TelcoGridAdapter adapter = new TelcoGridAdapter(activity, R.layout.agency_item, new ArrayList<>(Arrays.asList(umobile)));
        View cell = adapter.getView(0, null, null);
        assertEquals("UMOBILE", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        // getCreatedFromResId reports which drawable resource the image was built from, which here
        // confirms that UMOBILE maps to mr_umobile.
        assertEquals(R.drawable.mr_umobile, shadowOf(((ImageView) cell.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void agencyGridShowsTheIconWithoutItsLabel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two items are needed so the recycling step below can rebind the same cell to the second
        // icon.
        MRGridviewAdapter adapter = new MRGridviewAdapter(activity, R.layout.mr_agency_item,
                new ArrayList<>(Arrays.asList(new MRAgencyObject(R.drawable.mr_umobile), new MRAgencyObject(R.drawable.icon57))));
        View cell = adapter.getView(0, null, null);
        assertEquals(R.drawable.mr_umobile, shadowOf(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId());
        // The label is hidden, so agency cells show only their icon.
        assertEquals(View.GONE, cell.findViewById(R.id.grid_item_label).getVisibility());
        // a recycled cell shows its new item's icon
        adapter.getView(1, cell, null);
        // Passing cell back as convertView must update its icon in place; a stale icon fails here.
        assertEquals(R.drawable.icon57, shadowOf(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void advertismentsFlipThroughTheirImages() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdsObject ad = new AdsObject();
        ad.setAdImage("http://203.0.113.10/mobile_app/mobile_reload/mr_umobile.png");
        AdsObject noImage = new AdsObject();
        noImage.setAdImage("");
        // One ad has an image address and the other has an empty one.
        AdvertismentAdapter adapter = new AdvertismentAdapter(activity, R.layout.flipper_container, new ArrayList<>(Arrays.asList(ad, noImage)));
        View view = adapter.getView(0, null, null);
        // getView(0) adds exactly one child to the adapter's flipper and starts it flipping.
        assertEquals(1, adapter.pushFlipper.getChildCount());
        assertTrue(adapter.pushFlipper.isFlipping());
        ImageView image = view.findViewById(R.id.imgAds);
        // Loading is asynchronous; the progress view turns GONE once it ends, and only then does
        // the image hold a bitmap.
        waitFor(() -> view.findViewById(R.id.imgProgress).getVisibility() == View.GONE);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // an ad without an image shows the placeholder
        ImageView placeholder = adapter.getView(1, null, null).findViewById(R.id.imgAds);
        // An empty image address falls back to the platform's gallery icon.
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void displayMessageBroadcastsTheText() {
        CommonUtilities.displayMessage(RuntimeEnvironment.getApplication(), "Reload done");
        // get(0) assumes that displayMessage sent the first broadcast in this test; it carries
        // DISPLAY_MESSAGE_ACTION with the text under EXTRA_MESSAGE.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, broadcast.getAction());
        assertEquals("Reload done", broadcast.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
    }
}
