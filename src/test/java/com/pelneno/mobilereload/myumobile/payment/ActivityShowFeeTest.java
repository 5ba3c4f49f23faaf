/*
 * Checks the fee screen. For Credit Card on a RM10 reload it shows a 1.50 fee and an 11.50 total,
 * and it stores that total both in BaseActivity and on the order in Backend. Proceed leads to the
 * place-order screen and Cancel goes back to the payment method screen. An unknown order id, a fee
 * answer with only two fields and a reload amount above the total each end on the redirect dialog.
 */
package com.pelneno.mobilereload.myumobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.myumobile.SoapResponder;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;

import backendstub.Backend;

public class ActivityShowFeeTest extends AppTestBase {

    @Test
    public void feeAndTotalOfTheOrderAndMethodAreShown() {
        // feeIntent drives the whole flow from the launcher, so a fresh order already exists in
        // Backend before the fee screen starts.
        Intent toFee = feeIntent(1);
        ActivityShowFee fee = start(toFee);

        assertEquals(fee.getString(R.string.chargeded_text) + "1.50" + fee.getString(R.string.feecharge_text),
                text(fee, R.id.tv01_text1));
        assertEquals(fee.getString(R.string.totalcharged_text) + "11.50" + fee.getString(R.string.gst_text),
                text(fee, R.id.tv01_text2));
        // The stored total is the plain number as text, "11.5", while the screen shows it as
        // 11.50.
        assertEquals("11.5", BaseActivity.getTotalAmount());
        assertEquals(11.5, Backend.orders.get(BaseActivity.getStoreOrderID()).total, 0.001);

        tap(fee, R.id.btn04_proceed);
        assertEquals(ActivityPlaceOrder.class.getName(), nextStarted(fee).getComponent().getClassName());
        tap(fee, R.id.btn04_cancel);
        assertEquals(ActivityPayment.class.getName(), nextStarted(fee).getComponent().getClassName());
    }

    @Test
    public void unknownOrderShortAnswerOrATotalUnderTheAmountRedirectsHome() throws Exception {
        Intent toFee = feeIntent(0);
        String order = BaseActivity.getStoreOrderID();

        // Order id "1" is not an order the Backend knows; the real id, saved just above, is
        // restored for the next two cases.
        BaseActivity.setStoreOrderID("1");
        ActivityShowFee unknown = start(toFee);
        AlertDialog redirect = waitForDialog(null);
        assertEquals(unknown.getString(R.string.error_msg_redirect), message(redirect));
        click(redirect, OK);
        assertEquals(MainTabActivity.class.getName(), nextStarted(unknown).getComponent().getClassName());
        assertTrue(unknown.isFinishing());

        BaseActivity.setStoreOrderID(order);
        AlertDialog shortAnswer;
        // SoapResponder answers getserviceFee with "1.00,1.00" only while the try block lasts, so
        // the dialog is awaited inside it to make sure the screen's call sees that answer.
        try (SoapResponder backend = new SoapResponder("getserviceFee", "1.00,1.00")) {
            start(toFee);
            // Passing the first redirect dialog makes waitForDialog return only a newer one, not
            // that same dialog again.
            shortAnswer = waitForDialog(redirect);
        }
        assertEquals(unknown.getString(R.string.error_msg_redirect), message(shortAnswer));

        // A reload amount of 100 is above the total the service answers for this order, which is
        // the third case that ends on the redirect dialog.
        BaseActivity.setReloadAmt("100");
        ActivityShowFee under = start(toFee);
        assertEquals(under.getString(R.string.error_msg_redirect), message(waitForDialog(shortAnswer)));
    }
}
