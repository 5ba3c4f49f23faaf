/*
 * Tests the agreement screen, which takes the receipt email, reserves one unit of stock through a
 * lock and creates the order before opening ActivityChoice. It covers the main path, the checkbox
 * and email checks, running out of stock, failing lock or order answers, and cancelling with or
 * without a held lock. Answers come from Backend, except inside a SoapResponder block, where the
 * named SOAP method gets a fixed reply.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelneno.mobilereload.myumobile.payment.ActivityChoice;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.Backend;

public class AgrementTest extends AppTestBase {
    /**
     * The Backend.stock key for the product this agreement reserves; each held lock lowers it by
     * one.
     */
    private static final String STOCK = "5/7/10";

    /**
     * Resets the count to 20 after every test, including the one that sets it to 0.
     */
    @After
    public void restoreStock() {
        Backend.stock.put(STOCK, 20);
    }

    /** Opens the agreement for a RM10 reload, types the email and taps Continue: the guide shows. */
    private static Agrement showGuide(String email) {
        Agrement agreement = start(agreementIntent("0181234567"));
        type(agreement, R.id.emailadd, email);
        tap(agreement, R.id.cont1);
        // The guide becomes visible only when the checkbox is ticked and the email is accepted, so
        // this assert confirms the input passed.
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.guide).getVisibility());
        return agreement;
    }

    @Test
    public void validEmailReservesAStockCreatesTheOrderAndCancelReleasesIt() {
        int stock = Backend.stock.get(STOCK);
        Agrement agreement = showGuide("ali@mail.example.com");
        // Got it on the guide runs the lock and order requests and then opens ActivityChoice.
        tap(agreement, R.id.gotitbtn);
        Intent toSummary = nextStarted(agreement);
        assertEquals(ActivityChoice.class.getName(), toSummary.getComponent().getClassName());
        // One unit is now held by this reservation's lock.
        assertEquals(stock - 1, (int) Backend.stock.get(STOCK));
        Backend.Order order = Backend.orders.get(BaseActivity.getStoreOrderID());
        assertEquals("0181234567", order.phone);
        assertEquals("ali@mail.example.com", order.email);
        assertTrue(Backend.locks.containsKey(order.lock));
        // The email is also stored in BaseActivity.
        assertEquals("ali@mail.example.com", BaseActivity.getEmail_customer());

        // reserving again releases the earlier lock
        tap(agreement, R.id.cont1);
        // Reserving again releases the earlier lock first, so stock stays one below the start
        // rather than two.
        tap(agreement, R.id.gotitbtn);
        assertFalse(Backend.locks.containsKey(order.lock));
        assertEquals(stock - 1, (int) Backend.stock.get(STOCK));
        // The order is read again, so cancel is checked against the newest lock.
        order = Backend.orders.get(BaseActivity.getStoreOrderID());

        // Cancel returns the held unit, removes the lock and goes to MainTabActivity.
        tap(agreement, R.id.cancel);
        assertEquals(stock, (int) Backend.stock.get(STOCK));
        assertFalse(Backend.locks.containsKey(order.lock));
        assertEquals(MainTabActivity.class.getName(), nextStarted(agreement).getComponent().getClassName());
    }

    @Test
    public void tickBoxAndEmailGateTheReservation() {
        Agrement agreement = start(agreementIntent("0181234567"));
        ((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(false);
        assertFalse(agreement.findViewById(R.id.cont1).isEnabled());
        type(agreement, R.id.emailadd, "ali@mail.example.com");
        tap(agreement, R.id.cont1);
        assertEquals(View.GONE, agreement.findViewById(R.id.guide).getVisibility());

        ((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
        assertTrue(agreement.findViewById(R.id.cont1).isEnabled());
        // An empty email and an incomplete address both get this same prompt, and the guide stays
        // hidden.
        String prompt = agreement.getString(R.string.alert_message_enter_email_for_receipt);
        type(agreement, R.id.emailadd, "");
        tap(agreement, R.id.cont1);
        AlertDialog empty = waitForDialog(null);
        assertEquals(prompt, message(empty));
        type(agreement, R.id.emailadd, "ali@mail");
        tap(agreement, R.id.cont1);
        assertEquals(prompt, message(waitForDialog(empty)));
        assertEquals(View.GONE, agreement.findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void noStockLeftShowsOutOfStockAndOkGoesHome() {
        // With no stock left, the out-of-stock dialog appears, and its OK goes home and finishes
        // the screen.
        Backend.stock.put(STOCK, 0);
        Agrement agreement = showGuide("ali@mail.example.com");
        tap(agreement, R.id.gotitbtn);

        AlertDialog outOfStock = waitForDialog(null);
        assertTrue(message(outOfStock).contains("out of stock"));
        click(outOfStock, OK);
        assertEquals(MainTabActivity.class.getName(), nextStarted(agreement).getComponent().getClassName());
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void lockAnswersWithoutAStockShowOutOfStock() throws Exception {
        // Both "false" and "anyType{}" from LockAStock count as no lock: out of stock shows and no
        // screen starts.
        for (String answer : new String[]{"false", "anyType{}"}) {
            Agrement agreement = showGuide("ali@mail.example.com");
            try (SoapResponder backend = new SoapResponder("LockAStock", answer)) {
                tap(agreement, R.id.gotitbtn);
            }
            assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("out of stock"));
            assertEquals(null, nextStarted(agreement));
        }
    }

    @Test
    public void orderAnswersWithoutAnOrderShowNoConnection() throws Exception {
        for (String answer : new String[]{"", "false"}) {
            Agrement agreement = showGuide("ali@mail.example.com");
            // The back-end answers the lock; the order request gets the answer.
            agreement.findViewById(R.id.gotitbtn).performClick();
            // An empty or "false" answer to the order request counts as a failed connection, and
            // the summary screen doesn't open.
            try (SoapResponder backend = new SoapResponder("GetOrderID_MobileReload", answer)) {
                idle();
            }
            assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Unable to connect"));
            assertEquals(null, nextStarted(agreement));
        }
    }

    @Test
    public void cancelWithoutAHeldLockGoesHomeWithoutAnUnlock() {
        // An Slock of "", "false" or "anyType{}" counts as no held lock, so cancel sends no
        // unlock, shows no dialog and just goes home.
        for (String noLock : new String[]{"", "false", "anyType{}"}) {
            Agrement agreement = start(agreementIntent("0181234567").putExtra("Slock", noLock));
            tap(agreement, R.id.cancel);
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(MainTabActivity.class.getName(), nextStarted(agreement).getComponent().getClassName());
            assertTrue(agreement.isFinishing());
        }
    }
}
