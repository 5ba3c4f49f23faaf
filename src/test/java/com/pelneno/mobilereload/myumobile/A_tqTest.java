/*
 * Drives the result screen A_tq from the intent the payment page returns after the gateway step,
 * then checks its dialogs and texts and the records in Backend and DBHelper. A paid order shows
 * success, stores a Success history row, keeps its lock and saves a screenshot. An unpaid order
 * releases its lock, returns the stock and stores no row. A "false" status offers a call to
 * customer service or a way home.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.controller.DBHelper;
import com.pelneno.mobilereload.myumobile.data.ReloadHistory;
import com.pelneno.mobilereload.myumobile.payment.PaymentPageTest;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backendstub.Backend;

public class A_tqTest extends AppTestBase {

    /**
     * Scans all saved history for the order and returns null when no row matches, which the unpaid
     * test uses to show nothing was stored.
     */
    private static ReloadHistory historyRow(String orderId) {
        for (ReloadHistory row : new DBHelper(RuntimeEnvironment.getApplication()).getAllHistory()) {
            if (row.getOrderId().equals(orderId)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void paidOrderShowsSuccessSavesHistoryAndTheScreenshot() throws Exception {
        // The boolean picks a paid (true) or unpaid (false) gateway outcome, as the two tests
        // show.
        Intent result = PaymentPageTest.payAtGateway(start(paymentPageIntent(1)), true);
        // The order id is read from the value the flow stored, before A_tq starts.
        String order = BaseActivity.getStoreOrderID();
        A_tq tq = start(result);

        AlertDialog success = waitForDialog(null);
        assertTrue(message(success).startsWith("Your payment was successful"));
        TextView amount = tq.findViewById(R.id.reloadtxt);
        // The amount shows RM followed by the reload value, in bold.
        assertEquals("RM10", amount.getText().toString());
        assertEquals(Typeface.BOLD, amount.getTypeface().getStyle());
        assertEquals("TXN" + order, text(tq, R.id.tranIDtxt));
        assertEquals("Success", historyRow(order).getStatus());
        assertEquals("10", historyRow(order).getAmount());
        // A paid order keeps its lock in Backend.locks, unlike the unpaid case below.
        assertTrue(Backend.locks.containsKey(Backend.orders.get(order).lock));

        click(success, OK);
        // The screenshot notice comes after OK on the success dialog.
        assertTrue(message(waitForDialog(success)).startsWith("A screenshot of this confirmation page"));
        // The screenshot is an insert into the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(tq.getContentResolver()).getInsertStatements().get(0).getUri());

        // Back doesn't close the screen; only the exit button leaves, and it opens
        // MainTabActivity.
        tq.onBackPressed();
        assertFalse(tq.isFinishing());
        tap(tq, R.id.exit);
        assertEquals(MainTabActivity.class.getName(), nextStarted(tq).getComponent().getClassName());
    }

    @Test
    public void unpaidOrderShowsUnsuccessfulAndReleasesTheStock() throws Exception {
        Intent result = PaymentPageTest.payAtGateway(start(paymentPageIntent(1)), false);
        String order = BaseActivity.getStoreOrderID();
        String lock = Backend.orders.get(order).lock;
        // Stock for key 5/7/10 is read before A_tq starts, so the release can be checked as
        // exactly one more unit.
        int stock = Backend.stock.get("5/7/10");
        A_tq tq = start(result);

        idle();
        assertTrue(shownMessages().contains("Your payment was unsuccessful."));
        assertTrue(text(tq, R.id.TextView02).startsWith("Your Payment was unsuccessful."));
        // The unpaid result removes the order's lock and puts its unit back.
        assertFalse(Backend.locks.containsKey(lock));
        assertEquals(stock + 1, (int) Backend.stock.get("5/7/10"));
        assertEquals(null, historyRow(order));
    }

    @Test
    public void unsuccessfulPaymentOfflineStillShowsItsAlertAndTheWayOut() {
        online(false);
        // The intent is built by hand with no order id; even offline, the unsuccessful alert shows
        // and exit still goes home.
        A_tq tq = start(new Intent(RuntimeEnvironment.getApplication(), A_tq.class)
                .putExtra("PaymentStatus", "1").putExtra("Telco", "5").putExtra("Slock", "LCK9"));
        assertEquals("Your payment was unsuccessful.", message(waitForDialog(null)));
        tap(tq, R.id.exit);
        assertEquals(MainTabActivity.class.getName(), nextStarted(tq).getComponent().getClassName());
    }

    @Test
    public void falseStatusOffersCustomerService() {
        // A "false" status leads to a dialog whose OK dials customer service and whose negative
        // button goes home and finishes the screen.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), A_tq.class)
                .putExtra("PaymentStatus", "false").putExtra("Telco", "7").putExtra("orderID", "700999");
        A_tq tq = start(result);

        AlertDialog contact = waitForDialog(null);
        assertTrue(message(contact).contains("Customer Service"));
        click(contact, OK);
        Intent dial = nextStarted(tq);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03-55501234", dial.getDataString());

        // A second A_tq started from the same intent is used to check the other button.
        A_tq later = start(result);
        click(waitForDialog(contact), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainTabActivity.class.getName(), nextStarted(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
