/*
 * Checks the payment method screen. It lists three choices in a fixed order, and tapping Continue
 * with none chosen shows a toast and starts nothing. Choosing Debit Card stores its values in
 * BaseActivity, and Continue then opens the fee screen.
 */
package com.pelneno.mobilereload.myumobile.payment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityPaymentTest extends AppTestBase {

    @Test
    public void paymentMethodMustBeChosenBeforeTheFee() {
        ActivityPayment payment = start(new Intent(RuntimeEnvironment.getApplication(), ActivityPayment.class));
        RadioGroup methods = payment.findViewById(R.id.radioPay);
        assertEquals(3, methods.getChildCount());
        assertEquals("FPX", ((TextView) methods.getChildAt(0)).getText().toString());
        assertEquals("Credit Card", ((TextView) methods.getChildAt(1)).getText().toString());
        assertEquals("Debit Card", ((TextView) methods.getChildAt(2)).getText().toString());

        tap(payment, R.id.btn_continue);
        assertEquals("Choose Payment Type", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null here, which shows that the refused tap started no
        // screen.
        assertEquals(null, nextStarted(payment));

        choose(payment, 2);
        // Position 2, Debit Card, is stored as payment type "3", together with the debit constant
        // and the card name that the asserts below read back.
        assertEquals("3", BaseActivity.getPaymentType());
        assertEquals(BaseActivity.PAY_TYPE_DEBIT, BaseActivity.getPayment_type_select());
        assertEquals("Debit Card", BaseActivity.getCardChoice());
        tap(payment, R.id.btn_continue);
        assertEquals(ActivityShowFee.class.getName(), nextStarted(payment).getComponent().getClassName());
    }
}
