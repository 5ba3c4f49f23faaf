package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.payment.ActivityChoice;
import com.pelneno.mobilereload.myumobile.payment.ActivityPayment;
import com.pelneno.mobilereload.myumobile.payment.ActivityPlaceOrder;
import com.pelneno.mobilereload.myumobile.payment.ActivityShowFee;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backendstub.Backend;

/**
 * Runs the app under Robolectric against the stand-ins in stubs/backend, which the JVM settings in
 * pom.xml point every http and https call at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * AsyncTasks run their background work at once on the calling thread, so a test knows it is
     * done; their onPostExecute still waits for the main looper.
     */
    @Before
    public void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static NetworkInfo network;

    /** Takes the device off the network, or puts it back as it was. */
    public static void online(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a dialog newer than the one given (null: any) and returns it. */
    public static AlertDialog waitForDialog(AlertDialog previous) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The messages of the alert dialogs shown so far in this test, oldest first. */
    public static List<String> shownMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                messages.add(message((AlertDialog) dialog));
            }
        }
        return messages;
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static final int OK = DialogInterface.BUTTON_POSITIVE;

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the platform would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The intent an amount button of the launcher sends (R.id.imageView2 is RM10). */
    public static Intent enterNumberIntent(int amountButton) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, amountButton);
        return nextStarted(main);
    }

    /** The intent EnterPhoneNumber sends for a good number (RM10). */
    public static Intent confirmNumberIntent(String number) {
        EnterPhoneNumber enter = start(enterNumberIntent(R.id.imageView2));
        type(enter, R.id.phone1, number);
        tap(enter, R.id.button1);
        return nextStarted(enter);
    }

    /** The intent ConfirmPhoneNumber sends when the number is typed again (RM10). */
    public static Intent agreementIntent(String number) {
        ConfirmPhoneNumber confirm = start(confirmNumberIntent(number));
        type(confirm, R.id.phone2, number);
        tap(confirm, R.id.Button01main);
        return nextStarted(confirm);
    }

    /** Agrees with an email and reserves a RM10 reload: the order summary's intent. */
    public static Intent orderSummaryIntent() {
        Agrement agreement = start(agreementIntent("0181234567"));
        type(agreement, R.id.emailadd, "ali@mail.example.com");
        tap(agreement, R.id.cont1);
        tap(agreement, R.id.gotitbtn);
        return nextStarted(agreement);
    }

    /** Picks the payment method at that position (0 FPX, 1 Credit Card, 2 Debit Card). */
    public static void choose(ActivityPayment payment, int position) {
        ((RadioButton) ((RadioGroup) payment.findViewById(R.id.radioPay)).getChildAt(position)).performClick();
    }

    /** Goes on from the order summary with a payment method: the fee screen's intent. */
    public static Intent feeIntent(int method) {
        ActivityChoice summary = start(orderSummaryIntent());
        tap(summary, R.id.btn01_continue2);
        ActivityPayment payment = start(nextStarted(summary));
        choose(payment, method);
        tap(payment, R.id.btn_continue);
        return nextStarted(payment);
    }

    /** Proceeds from the fee screen: the place-order screen's intent. */
    public static Intent placeOrderIntent(int method) {
        ActivityShowFee fee = start(feeIntent(method));
        tap(fee, R.id.btn04_proceed);
        return nextStarted(fee);
    }

    /** Places the order: the payment page's intent. */
    public static Intent paymentPageIntent(int method) {
        ActivityPlaceOrder place = start(placeOrderIntent(method));
        tap(place, R.id.btn03_place);
        return nextStarted(place);
    }
}
