/*
 * Tests the home screen with its Reload and History tabs. Orders are written straight into the
 * database through DBHelper before the screen opens. showHistory then switches to the History tab
 * and lays the list out at a fixed size so that its rows exist as child views. A row's status
 * button asks the back-end and rewrites the row. An unpaid order becomes Failed; one in
 * Backend.paidOrders becomes Success with a new date. An id the back-end never issued stays
 * Pending and shows the no-connection dialog. The delete button removes the row and the database
 * record.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.controller.DBHelper;
import com.pelneno.mobilereload.myumobile.webservices.LockaStock;
import com.pelneno.mobilereload.myumobile.webservices.New_getOrderOID;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backendstub.Backend;

public class MainTabActivityTest extends AppTestBase {

    private static MainTabActivity openHome() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** The History tab's rows as they stand on screen. */
    private static ListView showHistory(MainTabActivity home) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Page 1 is History; idling lets the page change and its list setup run.
        pager.setCurrentItem(1);
        idle();
        ListView list = home.findViewById(R.id.lv_history);
        // An explicit measure and layout make the ListView create child views for the rows that
        // fit. Without them, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowText(ListView list, int row, int id) {
        // The row index must be among the laid-out children, or getChildAt returns null and this
        // throws.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A held RM10 order at the back-end, as Agrement makes one. */
    private static String newOrder() {
        // The lock from the first call feeds the second, so the order id is one the back-end
        // issued and can later look up; the order starts unpaid.
        String lock = new LockaStock().getlock("5", "7", "10", "1");
        return new New_getOrderOID().getOrderID("5", "7", "10", lock, "0181234567", "ANDRIOD", "ali@mail.example.com", "");
    }

    @Test
    public void reloadTabLeadsToNumberEntryAndHistoryTabListsTransactions() {
        DBHelper db = new DBHelper(Robolectric.setupActivity(android.app.Activity.class));
        // The date is stored in its lower-case "p.m." form; the row later shows "PM".
        db.addOrder("700501", "Umobile", "17/12/2026 3:05 p.m.", "30", "Success");
        db.addOrder("700502", "Umobile", "17/12/2026 4:10 p.m.", "10", "Failed");
        MainTabActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals("Reload", pager.getAdapter().getPageTitle(0));
        assertEquals("History", pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());

        // imageView3 is the RM50 button here. The intent carries the amount under "YourKeyName"
        // plus a product id.
        tap(home, R.id.imageView3);
        Intent toEnter = nextStarted(home);
        assertEquals(EnterPhoneNumber.class.getName(), toEnter.getComponent().getClassName());
        assertEquals("50", toEnter.getStringExtra("YourKeyName"));
        assertEquals("74", toEnter.getStringExtra("product"));

        ListView list = showHistory(home);
        assertEquals(1, pager.getCurrentItem());
        // Counted from the end because the two orders added here are expected as the last two
        // rows.
        int row = list.getAdapter().getCount() - 2;
        assertEquals("700501", rowText(list, row, R.id.tv_order_id));
        assertEquals("Umobile", rowText(list, row, R.id.tv_telco_name));
        assertEquals("RM30", rowText(list, row, R.id.tv_amount));
        assertEquals("17/12/2026 3:05 PM", rowText(list, row, R.id.tv_date_transaction));
        assertEquals("Success", rowText(list, row, R.id.tv_status));
        // Success and Failed rows take their status colours from separate colour resources.
        assertEquals(ContextCompat.getColor(home, R.color.color_history_successful),
                ((TextView) list.getChildAt(row).findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.color_history_unsuccessful),
                ((TextView) list.getChildAt(row + 1).findViewById(R.id.tv_status)).getCurrentTextColor());
    }

    @Test
    public void rowButtonsCheckTheStatusAndDeleteTheTransaction() {
        String order = newOrder();
        DBHelper db = new DBHelper(Robolectric.setupActivity(android.app.Activity.class));
        db.addOrder(order, "Umobile", "17/12/2026 3:05 p.m.", "10", "Pending");
        MainTabActivity home = openHome();
        ListView list = showHistory(home);
        int row = list.getAdapter().getCount() - 1;

        // The click starts the check and idle() lets it finish. The list is laid out again because
        // its rows are rebuilt with the new status.
        list.getChildAt(row).findViewById(R.id.btn_check_status).performClick();
        idle();
        list = showHistory(home);
        // An order the back-end knows but that is unpaid comes back Failed.
        assertEquals("Failed", rowText(list, row, R.id.tv_status));

        // Once the order is marked paid, the next check reports Success. The date is rewritten in
        // the same day/month/year form.
        Backend.paidOrders.add(order);
        list.getChildAt(row).findViewById(R.id.btn_check_status).performClick();
        idle();
        list = showHistory(home);
        assertEquals("Success", rowText(list, row, R.id.tv_status));
        assertTrue(rowText(list, row, R.id.tv_date_transaction).matches("\\d\\d/12/2026 .*"));

        int rows = list.getAdapter().getCount();
        // Delete needs no idle; the list shrinks by one, and getAllHistory no longer holds the
        // order.
        list.getChildAt(row).findViewById(R.id.btn_delete_history).performClick();
        list = showHistory(home);
        assertEquals(rows - 1, list.getAdapter().getCount());
        assertEquals(null, db.getAllHistory().stream().filter(h -> h.getOrderId().equals(order)).findFirst().orElse(null));
    }

    @Test
    public void unknownOrderChangesNothingAndShowsNoConnection() {
        DBHelper db = new DBHelper(Robolectric.setupActivity(android.app.Activity.class));
        // Id "1" was never issued by the back-end, so the check shows the no-connection dialog and
        // the stored status stays Pending.
        db.addOrder("1", "Umobile", "17/12/2026 3:05 p.m.", "10", "Pending");
        MainTabActivity home = openHome();
        ListView list = showHistory(home);
        int row = list.getAdapter().getCount() - 1;

        list.getChildAt(row).findViewById(R.id.btn_check_status).performClick();
        idle();
        assertTrue(message(waitForDialog(null)).startsWith("Unable to connect"));
        assertEquals("Pending", rowText(showHistory(home), row, R.id.tv_status));
    }
}
