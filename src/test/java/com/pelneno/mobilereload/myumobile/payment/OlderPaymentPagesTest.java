/*
 * Checks the two older payment pages, Apayment and ActivityWebView. Each loads the payment address
 * in a WebView, asks for the reload's status once the browser reaches a result URL and starts the
 * A_tq result screen with the answer. Each case plays that moment by calling the page's
 * WebViewClient.onPageFinished by hand. The two paid-order cases first go offline, where nothing
 * is started, and then go online to read the extras of the result intent. SoapResponder replaces
 * the reloadDetails answer to cover empty replies and replies made only of commas.
 */
package com.pelneno.mobilereload.myumobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelneno.mobilereload.myumobile.A_tq;
import com.pelneno.mobilereload.myumobile.Apayment;
import com.pelneno.mobilereload.myumobile.AppTestBase;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.SoapResponder;
import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backendstub.Backend;

public class OlderPaymentPagesTest extends AppTestBase {

    /**
     * Builds the intent Apayment is started with: the order id, phone number, amount, telco and
     * lock. The SLock value "LCK0" is checked again later as the result's Slock extra.
     */
    private static Intent apaymentIntent(String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), Apayment.class)
                .putExtra("Checktelco", "100").putExtra("ORDERID", orderId)
                .putExtra("PhoneNumber", "0181234567").putExtra("YourKeyName", "10")
                .putExtra("product", "69").putExtra("SLock", "LCK0").putExtra("TelcoName", "UMOBILE")
                .putExtra("ProductIDTelco", "7");
    }

    /** Plays the browser reaching the page's result URL; returns the result screen's intent. */
    private static Intent reachResultPage(android.app.Activity page, String url) {
        // Robolectric's WebView loads nothing, so the page's own client is handed the finished URL
        // directly. idle then lets the status task's onPostExecute run on the main looper.
        WebView web = page.findViewById(R.id.webView1);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
        return nextStarted(page);
    }

    @Test
    public void apaymentOpensThePortalPageAndItsResultGoesToTheResultScreen() {
        // placeOrderIntent is run only for what it leaves behind: a new order in Backend whose id
        // is stored in BaseActivity.
        placeOrderIntent(0);
        String order = BaseActivity.getStoreOrderID();
        // Putting the order in Backend.paidOrders makes the status answer "00", with a transaction
        // number of "TXN" followed by the order id, as the asserts below check.
        Backend.paidOrders.add(order);
        Apayment page = start(apaymentIntent(order));
        WebView web = page.findViewById(R.id.webView1);
        // The page loads the PAYMENT_API_LINK string with the order id appended to it.
        assertEquals(page.getString(R.string.PAYMENT_API_LINK) + order, shadowOf(web).getLastLoadedUrl());

        // offline, the result page gives the no-connection dialog; a later load still asks for the status
        online(false);
        // Offline, reaching the result URL starts no screen and instead shows the no-connection
        // dialog from Functions.
        assertEquals(null, reachResultPage(page, "https://www.reload-portal.example/payments/return_result_cc?id=" + order));
        assertTrue(message(waitForDialog(null)).startsWith("Unable to connect"));
        online(true);
        Intent result = reachResultPage(page, "https://www.reload-portal.example/payments/return_result_cc?id=" + order);
        assertEquals(A_tq.class.getName(), result.getComponent().getClassName());
        assertEquals("00", result.getStringExtra("PaymentStatus"));
        assertEquals("TXN" + order, result.getStringExtra("transactionNumbers"));
        assertEquals("true", result.getStringExtra("reloadstatus"));
        assertEquals("LCK0", result.getStringExtra("Slock"));
    }

    @Test
    public void apaymentReportsFalseAndEmptyStatusAnswersAsFalseAndSeparatorsAsNoStatus() throws Exception {
        // Order "1" is unknown to the Backend, so the result screen receives the status "false"
        // and "INVALID DATA" as its transaction numbers.
        Apayment unknownOrder = start(apaymentIntent("1"));
        Intent result = reachResultPage(unknownOrder, "https://www.reload-portal.example/payments/fpx_indirect_result");
        assertEquals("false", result.getStringExtra("PaymentStatus"));
        assertEquals("INVALID DATA", result.getStringExtra("transactionNumbers"));

        Apayment emptyAnswer = start(apaymentIntent("1"));
        // An empty reloadDetails answer ends the same way as false: the status is "false" and
        // datetrans is "INVALID DATA".
        try (SoapResponder backend = new SoapResponder("reloadDetails", "")) {
            result = reachResultPage(emptyAnswer, "https://www.reload-portal.example/payments/fpx_indirect_result");
        }
        assertEquals("false", result.getStringExtra("PaymentStatus"));
        assertEquals("INVALID DATA", result.getStringExtra("datetrans"));

        Apayment separators = start(apaymentIntent("1"));
        // A reply made only of commas is not treated as false; the status passed on is an empty
        // string.
        try (SoapResponder backend = new SoapResponder("reloadDetails", ",,,")) {
            result = reachResultPage(separators, "https://www.reload-portal.example/payments/fpx_indirect_result");
        }
        assertEquals("", result.getStringExtra("PaymentStatus"));
    }

    @Test
    public void cardPagePostsTheOrderAndItsResultGoesToTheResultScreen() throws Exception {
        placeOrderIntent(0);
        String order = BaseActivity.getStoreOrderID();
        ActivityWebView page = start(new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class));
        // ActivityWebView posts invoiceNo with the order id to the gateway's FPX address, and its
        // url and postData fields are read directly.
        assertEquals("https://www.reload-gateway.example/paymentAPI/process_mobile_fpx_v2", page.url);
        assertEquals("invoiceNo=" + order, page.postData);

        online(false);
        assertEquals(null, reachResultPage(page, "https://www.reload-gateway.example/payments/fpx_indirect_result"));
        online(true);
        // This order was never added to paidOrders, and its status comes back as "99". The order
        // id and the order's lock from Backend are passed on to the result screen.
        Intent result = reachResultPage(page, "https://www.reload-gateway.example/payments/fpx_indirect_result");
        assertEquals(A_tq.class.getName(), result.getComponent().getClassName());
        assertEquals("99", result.getStringExtra("PaymentStatus"));
        assertEquals(order, result.getStringExtra("orderID"));
        assertEquals(Backend.orders.get(order).lock, result.getStringExtra("Slock"));

        ActivityWebView separators = start(new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class));
        // The reply made only of commas gives an empty status on this page as well.
        try (SoapResponder backend = new SoapResponder("reloadDetails", ",,,")) {
            result = reachResultPage(separators, "https://www.reload-gateway.example/payments/fpx_indirect_result");
        }
        assertEquals("", result.getStringExtra("PaymentStatus"));
    }
}
