/*
 * Checks the voucher handling of the place-order screen against the Backend. A known voucher
 * lowers both the total shown and the total handed on to the payment page. An empty code gets a
 * toast, an unknown code gets the not-found dialog and an already used code gets the availed
 * dialog, and the total stays as it was.
 */
package com.pelneno.mobilereload.myumobile.payment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backendstub.Backend;

public class ActivityPlaceOrderTest extends AppTestBase {

    @Test
    public void voucherDiscountsTheTotalThatIsPaid() {
        // Backend.usedVouchers is shared across tests, so SAVE2 is taken out of it first to make
        // sure it is accepted. It takes RM2 off: the RM11.50 total (RM10 plus the 1.50 Credit Card
        // fee) becomes RM9.50.
        Backend.usedVouchers.remove("SAVE2");
        ActivityPlaceOrder place = start(placeOrderIntent(1));
        assertEquals("RM11.50", text(place, R.id.tv03_total));
        assertEquals("ali@mail.example.com", text(place, R.id.tv03_Email));
        assertEquals("Credit Card", text(place, R.id.tv03_payment));

        type(place, R.id.et_coupon_code, "SAVE2");
        tap(place, R.id.tv_calculate);
        AlertDialog applied = waitForDialog(null);
        assertEquals(place.getString(R.string.voucher_dialog_message_success) + ": RM9.50", message(applied));
        assertEquals("RM9.50", text(place, R.id.tv03_total));

        tap(place, R.id.btn03_place);
        assertEquals(ActivityUpayMobilePaymentWeb.class.getName(), nextStarted(place).getComponent().getClassName());
        // The total kept for payment is "9.50", without the "RM" prefix that the screen shows.
        assertEquals("9.50", BaseActivity.getTotalAmount());
    }

    @Test
    public void emptyUnknownAndUsedVouchersAreRefused() {
        // HALF5 is marked as used before the screen starts, so the last code is refused. With
        // method 0 (FPX) the total is RM11.00, and no refusal changes it.
        Backend.usedVouchers.add("HALF5");
        ActivityPlaceOrder place = start(placeOrderIntent(0));

        tap(place, R.id.tv_calculate);
        assertEquals(place.getString(R.string.please_enter_voucher_code), ShadowToast.getTextOfLatestToast());

        type(place, R.id.et_coupon_code, "NOPE");
        tap(place, R.id.tv_calculate);
        AlertDialog unknown = waitForDialog(null);
        assertEquals(place.getString(R.string.code_not_found), message(unknown));

        type(place, R.id.et_coupon_code, "HALF5");
        tap(place, R.id.tv_calculate);
        // Passing the not-found dialog makes waitForDialog wait for a newer dialog, so the earlier
        // message can't satisfy this check.
        assertEquals(place.getString(R.string.voucher_availed), message(waitForDialog(unknown)));
        assertEquals("RM11.00", text(place, R.id.tv03_total));
    }
}
