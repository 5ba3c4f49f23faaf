/*
 * Checks the order summary screen. Reached through the full flow from the launcher, it shows the
 * stored order id and a single cart row for the RM10 UMOBILE reload, then leads on to the payment
 * method screen. Started with no stored order id, it shows the redirect dialog, whose OK button
 * returns to MainTabActivity and finishes the summary.
 */
package com.pelneno.mobilereload.myumobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;

public class ActivityChoiceTest extends AppTestBase {

    @Test
    public void summaryShowsTheOrderAndItsReloadThenGoesToPaymentMethod() {
        ActivityChoice summary = start(orderSummaryIntent());

        assertEquals("Order ID : " + BaseActivity.getStoreOrderID(), text(summary, R.id.tv01_order));
        ListView cart = summary.findViewById(R.id.listView1);
        assertEquals(1, cart.getAdapter().getCount());
        View row = cart.getAdapter().getView(0, null, cart);
        assertEquals("UMOBILE", ((TextView) row.findViewById(R.id.tv_reload_name)).getText().toString());
        assertEquals("RM10", ((TextView) row.findViewById(R.id.tv_reload_amount)).getText().toString());
        ImageView image = row.findViewById(R.id.img_reload);
        // waitFor idles the main looper until the row's image has a drawable, because the image
        // may be set only after the row itself is built.
        waitFor(() -> image.getDrawable() != null);

        tap(summary, R.id.btn01_continue2);
        assertEquals(ActivityPayment.class.getName(), nextStarted(summary).getComponent().getClassName());
    }

    @Test
    public void missingOrderRedirectsHome() {
        // Clearing the shared order id in BaseActivity is what sends the summary down its redirect
        // path, since the bare intent carries no extras.
        BaseActivity.setStoreOrderID(null);
        ActivityChoice summary = start(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ActivityChoice.class));

        AlertDialog redirect = waitForDialog(null);
        assertEquals(summary.getString(R.string.error_msg_redirect), message(redirect));
        click(redirect, OK);
        assertEquals(MainTabActivity.class.getName(), nextStarted(summary).getComponent().getClassName());
        assertTrue(summary.isFinishing());
    }
}
