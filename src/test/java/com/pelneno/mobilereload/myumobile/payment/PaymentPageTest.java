package com.pelneno.mobilereload.myumobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.A_tq;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.myumobile.SoapResponder;
import com.pelneno.mobilereload.umobiletopup.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;

import backendstub.Backend;

public class PaymentPageTest extends AppTestBase {

    /**
     * Plays the browser: posts the page's form to the gateway, then, as the gateway would, leads
     * to the callback URL. Returns the result screen's intent.
     */
    public static Intent payAtGateway(ActivityUpayMobilePaymentWeb page, boolean paid) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(page.url).openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(page.postData.getBytes("UTF-8"));
        }
        try (InputStream in = form.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(BaseActivity.getStoreOrderID()));
        }
        if (paid) {
            Backend.paidOrders.add(BaseActivity.getStoreOrderID());
        }
        WebView web = page.findViewById(R.id.webView1);
        shadowOf(web).getWebViewClient().onPageStarted(web, URLDecoder.decode(page.CALLBACK_URL, "UTF-8"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(page);
    }

    @Test
    public void gatewayAnswerForThePostedOrderOpensTheResultScreen() throws Exception {
        ActivityUpayMobilePaymentWeb page = start(paymentPageIntent(1));
        String order = BaseActivity.getStoreOrderID();
        assertEquals("https://www.paygate.example/Gateway/transaction_window", page.url);
        assertTrue(page.postData.contains("ORDER_ID=" + order + "&"));
        assertTrue(page.postData.contains("AMOUNT=11.5&"));
        // the values are encoded and the SHA-512 signature keeps its leading zeros
        assertFalse(page.postData.contains(" "));
        assertTrue(page.postData.contains("&CALLBACK_URL=" + URLEncoder.encode(page.CALLBACK_URL, "UTF-8") + "&"));
        assertEquals(128, page.TXN_SIGNATURE.length());

        Intent result = payAtGateway(page, false);
        assertEquals(A_tq.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("PaymentStatus"));
        assertEquals(order, result.getStringExtra("orderID"));
        assertEquals("TXN" + order, result.getStringExtra("transactionNumbers"));
        assertEquals(Backend.orders.get(order).lock, result.getStringExtra("Slock"));
        assertEquals("10", result.getStringExtra("YourKeyName"));
        assertEquals("0181234567", result.getStringExtra("PhoneNumber"));
        assertEquals("CREDIT", Backend.payMethods.get(order));
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedTransactionQueryStillOpensTheResultScreen() throws Exception {
        ActivityUpayMobilePaymentWeb page = start(paymentPageIntent(1));
        WebView web = page.findViewById(R.id.webView1);
        try (SoapResponder gateway = new SoapResponder("x", null)) {
            shadowOf(web).getWebViewClient().onPageStarted(web, URLDecoder.decode(page.CALLBACK_URL, "UTF-8"), null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals("false", nextStarted(page).getStringExtra("PaymentStatus"));
    }

    @Test
    public void backAsksBeforeCancellingThePayment() {
        ActivityUpayMobilePaymentWeb page = start(paymentPageIntent(0));
        page.onBackPressed();
        AlertDialog ask = waitForDialog(null);
        assertEquals(page.getString(R.string.cancelpayment_text), message(ask));
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());

        page.onBackPressed();
        click(waitForDialog(ask), OK);
        assertEquals(MainTabActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
