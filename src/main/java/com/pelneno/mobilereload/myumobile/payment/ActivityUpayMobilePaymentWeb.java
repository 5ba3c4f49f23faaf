/*
 * Builds a signed, form-encoded payment request from values held in BaseActivity statics and posts
 * it into an embedded WebView showing the gateway's payment window, then watches each page load.
 * The first time a load starts whose URL contains the callback URL, it waits two seconds and runs
 * CheckoutCompleteOrderTransQuery. That task asks the gateway's query endpoint for the order's
 * status off the main thread, then opens A_tq with that status, the transaction ID and timestamp,
 * and the top-up details read in onCreate. Pop-up windows opened by the page are stacked as child
 * WebViews inside relayWeb. onCreate must run first, since both web clients read progressBar,
 * relayWeb, CALLBACK_URL, ORDER_ID and MERCHANT_IDENTIFIER, which it sets.
 */
package com.pelneno.mobilereload.myumobile.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelneno.mobilereload.myumobile.A_tq;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.umobiletopup.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpayMobilePaymentWeb extends BaseActivity {

    private WebView webView1;
    String url = null;
    String postData = null;
    /**
     * Top-up details forwarded to A_tq as extras. They are filled only when the telco code is
     * "100" or "101", and Slock only for "100"; otherwise they stay null and are passed on as null
     * extras.
     */
    String Checktelco, ProductIDTElco, PriceAddService, ProductTelcoName,Slock,service;
    String strOrder, data5, topupAmt, productID;
    String ipay_redirect_url;

    private boolean checkCallpaymentStatus = true;

    private int indexPage = 0;

    RelativeLayout progressBar;

    String transDate, TransactionNumber, PaymentStatus;
    String paymentreply = "";

    /**
     * Gateway form fields; each starts as "" and is set in onCreate before postData is built from
     * them.
     */
    String MERCHANT_IDENTIFIER = "";
    String AMOUNT = "";
    String TXN_DESC = "";
    String CUSTOMER_ID = "";
    String ORDER_ID = "";
    String INSTALLMENT = "";
    String CUSTOMER_NAME = "";
    String CUSTOMER_EMAIL = "";
    String CUSTOMER_COUNTRY = "";
    String CUSTOMER_BILLING_ADDRESS = "";
    String CUSTOMER_SHIPPING_ADDRESS = "";
    String CUSTOMER_SHIPPING_COST = "";
    String CUSTOMER_IP = "";
    String CALLBACK_URL = "";
    String TXN_SIGNATURE = "";
    String item_name_1 = "";
    String amount_1 = "";
    String quantity_1 = "";
    String IS_TEST = "";
    String SOURCE_FROM = "";
    /**
     * One-shot guard: cleared the first time the callback URL is seen, so later redirects or
     * reloads of that URL don't schedule a second status query for the same activity instance.
     */
    boolean check_call = true;

    @SuppressLint({"CutPasteId", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain loadingLay, webView1 and relayWeb, which are looked up just
        // below.
        setContentView(R.layout.activity_webview2);

        // equalsIgnoreCase is called on this value, so getAgreeK must not return null here.
        Checktelco = BaseActivity.getAgreeK();

        if (Checktelco.equalsIgnoreCase("100")) {
            PriceAddService = BaseActivity.getAgreeJ();
            ProductIDTElco = BaseActivity.getAgreeA();
            strOrder = BaseActivity.getAgreeG();
            data5 = BaseActivity.getAgreeD();
            topupAmt = BaseActivity.getAgreeB();
            productID = BaseActivity.getAgreeC();
            service = BaseActivity.getAgreeE();
            ProductTelcoName = BaseActivity.getAgreeL();
            Slock = BaseActivity.getAgreeF();
        } else if (Checktelco.equalsIgnoreCase("101")) {
            PriceAddService = BaseActivity.getAgreeJ();
            ProductIDTElco = BaseActivity.getAgreeA();
            strOrder = BaseActivity.getAgreeG();
            data5 = BaseActivity.getAgreeD();
            topupAmt = BaseActivity.getAgreeB();
            productID = BaseActivity.getAgreeC();
            service = BaseActivity.getAgreeE();
            ProductTelcoName = BaseActivity.getAgreeL();
        }

        progressBar = (RelativeLayout) findViewById(R.id.loadingLay);
        webView1 = (WebView) findViewById(R.id.webView1);
        // Container for pop-up WebViews; it must be found before any page loads, because
        // onCreateWindow adds children to it.
        relayWeb = (RelativeLayout) findViewById(R.id.relayWeb);

        WebSettings webSettings = webView1.getSettings();

        // JavaScript plus multiple-window support lets the gateway page open windows, which are
        // routed to MyChromeClient.onCreateWindow instead of replacing the current page.
        webSettings.setJavaScriptEnabled(true);
        // Card and login entries on the payment pages are not stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webView1.setWebViewClient(new MyWebViewClient1());

        webView1.setWebChromeClient(new MyChromeClient());

        MERCHANT_IDENTIFIER = "YOUR_MERCHANT_ID";
        // AMOUNT carries the total, while amount_1 (set below) carries the reload amount; the
        // signature is computed from amount_1, not from AMOUNT.
        AMOUNT = BaseActivity.getTotalAmount();

        String APP_VERSION = getAppVersion();
        ipay_redirect_url = "https://www.paygate.example/Gateway/transaction_window";

        // Joins reload name, reload amount and app version with spaces, e.g. name N, amount 10 and
        // version v2.0 give "Mobile reload N 10 ANDROID Umobile Top-up v2.0".
        TXN_DESC = "Mobile reload " + BaseActivity.getReloadName() +" "+ BaseActivity.getReloadAmt() +" ANDROID Umobile Top-up "+APP_VERSION;

        CUSTOMER_ID = "9999";
        ORDER_ID = BaseActivity.getStoreOrderID();
        INSTALLMENT = "0";

        CUSTOMER_NAME = "demo";
        // Concatenating with "" turns a null email into the text "null" rather than leaving the
        // field null.
        CUSTOMER_EMAIL = "" + BaseActivity.getEmail_customer();
        CUSTOMER_COUNTRY = "demo";
        CUSTOMER_BILLING_ADDRESS = "demo";
        CUSTOMER_SHIPPING_ADDRESS = "demo";
        CUSTOMER_SHIPPING_COST = "0";

        // Stays "" if getting the Wi-Fi service or its info throws; the exception is swallowed so
        // the form is still posted.
        String ipAddress123 = "";
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();

            ipAddress123 = String
                    .format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff),
                            (ip >> 24 & 0xff));
        } catch (Exception ex) {
        }

        CUSTOMER_IP = ipAddress123;

        // Sent to the gateway and also matched against page URLs in onPageStarted to detect the
        // return from payment.
        CALLBACK_URL = "https://203.0.113.10/SchedulerWS/CallbackInfo.asmx?op=callbackDatafromUpay";

        amount_1 = BaseActivity.getReloadAmt();

        // Must run after MERCHANT_IDENTIFIER, CUSTOMER_ID, amount_1 and INSTALLMENT are set, since
        // it hashes their current values.
        TXN_SIGNATURE = generateHash(MERCHANT_IDENTIFIER, "YOUR_HASH_KEY", CUSTOMER_ID, amount_1, INSTALLMENT);

        item_name_1 = BaseActivity.getAgreeL() +" "+ BaseActivity.getReloadAmt();
        quantity_1 = "1";

        IS_TEST = "N";

        SOURCE_FROM = "WEB";

        url = ipay_redirect_url;

        // Each value is encoded, so spaces, '&', '+' or '?' in it cannot break or change the form's fields.
        postData = "MERCHANT_IDENTIFIER=" + Uri.encode(MERCHANT_IDENTIFIER) + "&AMOUNT=" + Uri.encode(AMOUNT) + "&TXN_DESC=" + Uri.encode(TXN_DESC) + "&CUSTOMER_ID="
                + Uri.encode(CUSTOMER_ID) + "&ORDER_ID=" + Uri.encode(ORDER_ID) + "&INSTALLMENT=" + Uri.encode(INSTALLMENT) + "&CUSTOMER_NAME=" + Uri.encode(CUSTOMER_NAME) + "&CUSTOMER_EMAIL="
                + Uri.encode(CUSTOMER_EMAIL) + "&CUSTOMER_COUNTRY=" + Uri.encode(CUSTOMER_COUNTRY) + "&CUSTOMER_BILLING_ADDRESS=" + Uri.encode(CUSTOMER_BILLING_ADDRESS)
                + "&CUSTOMER_SHIPPING_ADDRESS=" + Uri.encode(CUSTOMER_SHIPPING_ADDRESS) + "&CUSTOMER_SHIPPING_COST=" + Uri.encode(CUSTOMER_SHIPPING_COST)
                + "&CUSTOMER_IP=" + Uri.encode(CUSTOMER_IP) + "&CALLBACK_URL=" + Uri.encode(CALLBACK_URL) + "&TXN_SIGNATURE=" + Uri.encode(TXN_SIGNATURE)
                + "&item_name_1=" + Uri.encode(item_name_1) + "&amount_1=" + Uri.encode(amount_1) + "&quantity_1=" + Uri.encode(quantity_1) + "&IS_TEST=" + Uri.encode(IS_TEST)
                + "&SOURCE_FROM=" + Uri.encode(SOURCE_FROM) + "&PAYMENT_METHOD=" + Uri.encode(BaseActivity.getPayment_type_select());

        // Hidden before posting; onPageStarted shows it again for each load and onPageFinished
        // hides it.
        progressBar.setVisibility(View.GONE);
        // postUrl sends postData as the body of a POST to the gateway; the encoded text is ASCII,
        // so its UTF-8 bytes match it exactly.
        webView1.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
    }

    /**
     * Despite its name, returns Base64 text; DEFAULT flags wrap long output and end it with a
     * newline.
     */
    private static String convertToHex(byte[] data) throws java.io.IOException {
        StringBuffer sb = new StringBuffer();
        String hex;

        hex = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
        sb.append(hex);

        return sb.toString();
    }

    /**
     * Recomputed on every page start: true only while the latest load matched one of the two
     * gateway result pages.
     */
    private boolean OnUPayTQPage = false;

    @Override
    public void onBackPressed() {
        // On a result page the press is consumed without calling super, so neither the dialog nor
        // activity finish happens and the WebView stays put.
        if(!OnUPayTQPage) {
            exitByBackKey();
        }
    }

    /**
     * Non-cancelable confirm dialog. Yes starts MainTabActivity with CLEAR_TOP, which removes
     * activities above an existing instance in the task, then finishes this one; No only dismisses
     * the dialog.
     */
    protected void exitByBackKey() {
        String getCancel = getResources().getString(R.string.cancelpayment_text);
        String getYes = getResources().getString(R.string.yes_text);
        String getNo = getResources().getString(R.string.no_text);

        AlertDialog alertDialog = new AlertDialog.Builder(ActivityUpayMobilePaymentWeb.this)
                .setCancelable(false)
                .setMessage(getCancel)
                .setPositiveButton(getYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(ActivityUpayMobilePaymentWeb.this, MainTabActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }

                })
                .setNegativeButton(getNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /*
         * Customized WebClients
         */

    private class MyWebViewClient1 extends WebViewClient {
        /**
         * Every navigation in the main view is loaded back into webView1 and reported as handled,
         * so gateway and bank pages never open in an external app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView1.loadUrl(url);
            return true;
        }


        /**
         * Each listed error kind is logged and the load cancelled; any other code goes to the
         * default handler, which also cancels, so no SSL error lets a page continue.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                Log.i("SSL Error","SSL Untrusted");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
                Log.i("SSL Error","SSL Expired");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                Log.i("SSL Error","Date Invalid");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                Log.i("SSL Error","ID Mismatch");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
                Log.i("SSL Error","SSL Not Yet Valid");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_INVALID) {
                Log.i("SSL Error","SSL Invalid");
                handler.cancel();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

            String callBackUrl = "";
            try {
                // The stored callback URL holds no percent escapes, so decoding normally returns
                // it unchanged; UTF-8 is a required charset, so the fallback below is not expected
                // to run.
                callBackUrl = URLDecoder.decode(CALLBACK_URL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                callBackUrl = "https://www.paygate.example/Gateway/transaction_window_callback";
                e.printStackTrace();
            }

            // contains() also matches URLs with added query parameters; check_call limits this to
            // the first match. The no-argument Handler posts to the main looper, because
            // onPageStarted runs on the UI thread.
            if (url.contains(callBackUrl) && check_call) {
                check_call=false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Query the transaction status after 2 seconds
                        new CheckoutCompleteOrderTransQuery().execute();
                    }
                }, 2000);

            }

            String debitCreditTqPage = "https://www.paygate.example/Gateway/transaction_window_callback";
            String fpxTqPage = "https://www.paygate.example/Gateway/fpx_indirect";

            // Both the card result page and the bank-transfer page block Back, since leaving them
            // mid-return could skip the status query.
            if(url.contains(debitCreditTqPage) || url.contains(fpxTqPage)) {
                OnUPayTQPage = true;
            } else {
                OnUPayTQPage = false;
            }

            super.onPageStarted(view, url, favicon);

        }

    }

    /**
     * Assigned in onCreate; child WebViews for pop-ups are appended to it.
     */
    private RelativeLayout relayWeb;

    /**
     * onCreateWindow gives each child the same JavaScript and window settings and this same chrome
     * client, so nested pop-ups are handled here too; the plain WebViewClient keeps their
     * navigation inside the child. Appending it to relayWeb draws it on top, and sending resultMsg
     * with the transport hands the child to WebView as the new window.
     */
    class MyChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            WebView childView = new WebView(ActivityUpayMobilePaymentWeb.this);
            childView.getSettings().setJavaScriptEnabled(true);
            childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            childView.getSettings().setSupportMultipleWindows(true);
            childView.setWebChromeClient(this);
            childView.setWebViewClient(new WebViewClient());
            childView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            relayWeb.addView(childView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Removes relayWeb's last child, which is the most recently appended pop-up, since
            // onCreateWindow always appends.
            relayWeb.removeViewAt(relayWeb.getChildCount() - 1);
        }
    }

    //==================================================== Collate Response for query API ==============================================================//
    /*
     * query order status
     */


    private boolean requestedTwice = false;

    /**
     * responseStr is written in doInBackground and read in onPostExecute; AsyncTask makes the
     * background write visible on the main thread. The background parse only logs success; the
     * fields for A_tq are parsed again in onPostExecute.
     */
    class CheckoutCompleteOrderTransQuery extends AsyncTask<String, Void, Void> {


        String responseStr;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {

            // ORDER_ID and MERCHANT_IDENTIFIER are appended without encoding, so they must not
            // contain '&', '#' or spaces to reach the gateway intact.
            String new_url = "https://paygate.example/Gateway/transaction_query?ORDER_ID="+ORDER_ID+"&MERCHANT_IDENTIFIER="+MERCHANT_IDENTIFIER;

            try {
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder().url(new_url).build();

                //sending the request and waiting for the response
                Response response = httpClient.newCall(request).execute();

                assert response != null;
                // A non-2xx reply closes the response and throws into the catch below, leaving
                // responseStr null, which onPostExecute treats as a failed query.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // string() reads the whole body and closes the response.
                responseStr = response.body().string();

            } catch (IOException  e) {
                e.printStackTrace();
            }


            String STATUS_CODE = "";

            // A JSONException leaves STATUS_CODE as "", so nothing is logged and the result is
            // decided in onPostExecute.
            if (responseStr != null) {

                try {

                    JSONObject jsonObject = new JSONObject(responseStr);

                    STATUS_CODE = jsonObject.getString("STATUS_CODE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (STATUS_CODE.equalsIgnoreCase("0")) {

                    try {
                        Log.i("Transaction Query","Success");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            String STATUS_CODE = "";
            String STATUS_TXN_ORDER = "";
            String TXN_TIMESTAMP = "";

            if (responseStr == null) {
                // The query failed: the result screen's "false" status asks the user to contact
                // customer service, so the page does not stay stuck with Back blocked.
                responseStr = "{\"STATUS_CODE\": \"false\"}";
            }

            // Always true after the substitution above.
            if (responseStr != null) {

                try {

                    // Keys are read in order and the first missing one throws, so fields read
                    // earlier keep their values and later ones stay "". For the "false"
                    // substitute, STATUS_CODE becomes "false", STATUS_DESC throws, and TXN_ID and
                    // TXN_TIMESTAMP go to A_tq as "".
                    JSONObject jsonObject = new JSONObject(responseStr);

                    STATUS_CODE = jsonObject.getString("STATUS_CODE");
                    jsonObject.getString("STATUS_DESC");
                    jsonObject.getString("ORDER_ID");
                    STATUS_TXN_ORDER = jsonObject.getString("TXN_ID");
                    TXN_TIMESTAMP = jsonObject.getString("TXN_TIMESTAMP");
                    jsonObject.getString("PAY_TYPE");

                } catch (JSONException e) {
                    // Only strOrder changes on a parse failure; the orderID extra is read from
                    // BaseActivity below in every case.
                    strOrder = BaseActivity.getStoreOrderID();
                    e.printStackTrace();
                }

                if (STATUS_CODE.equalsIgnoreCase("0")) {

                    try {
                        Log.i("Transaction Query","Success");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                String orderID = BaseActivity.getStoreOrderID();

                Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                intObj2.putExtra("YourKeyName", topupAmt);
                intObj2.putExtra("product", productID);
                intObj2.putExtra("PhoneNumber", data5);
                intObj2.putExtra("transactionNumbers", STATUS_TXN_ORDER);
                intObj2.putExtra("datetrans", TXN_TIMESTAMP);
                intObj2.putExtra("orderID", orderID);
                intObj2.putExtra("Slock", Slock);
                intObj2.putExtra("service", service);
                // Passed as the raw gateway string, e.g. "0" on success, "false" after a failed
                // query, or any other code the gateway returns.
                intObj2.putExtra("PaymentStatus", STATUS_CODE);
                intObj2.putExtra("Telco", ProductIDTElco);
                intObj2.putExtra("PriceAddService", PriceAddService);
                intObj2.putExtra("TelcoName", ProductTelcoName);

                /**** Sending Data back to next Result Activity *****/
                intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intObj2.putExtra("EXIT", true);
                startActivity(intObj2);
                finish();

            }


        }
    }

    //==================================================== Collate Response for query API ==============================================================//
    /*
     * query order status
     */

    class CheckoutCompleteOrderOLD extends AsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, like the field of the same name in
         * CheckoutCompleteOrderTransQuery.
         */
        String responseStr;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {

            // Same unencoded query URL as CheckoutCompleteOrderTransQuery, so the same character
            // limits on ORDER_ID and MERCHANT_IDENTIFIER apply.
            String new_url = "https://paygate.example/Gateway/transaction_query?ORDER_ID=" + ORDER_ID + "&MERCHANT_IDENTIFIER=" + MERCHANT_IDENTIFIER;

            try {
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder().url(new_url).build();

                //sending the request and waiting for the response
                Response response = httpClient.newCall(request).execute();

                assert response != null;
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                responseStr = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (responseStr != null) {

                try {

                    JSONObject jsonObject = new JSONObject(responseStr);

                    jsonObject.getString("STATUS_CODE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i("PostExecute", "Done");

            // Same flow as CheckoutCompleteOrderTransQuery.onPostExecute, except orderID is filled
            // inside the try and no success is logged.
            String STATUS_CODE = "";
            String orderID = "";
            String STATUS_TXN_ORDER = "";
            String TXN_TIMESTAMP = "";

            if (responseStr == null) {
                // The query failed: the result screen's "false" status asks the user to contact
                // customer service, so the page does not stay stuck with Back blocked.
                responseStr = "{\"STATUS_CODE\": \"false\"}";
            }

            if (responseStr != null) {

                try {

                    JSONObject jsonObject = new JSONObject(responseStr);

                    STATUS_CODE = jsonObject.getString("STATUS_CODE");
                    jsonObject.getString("STATUS_DESC");
                    // Set only once STATUS_CODE and STATUS_DESC are read, so with the "false"
                    // substitute the orderID extra sent to A_tq is "".
                    orderID = BaseActivity.getStoreOrderID();
                    STATUS_TXN_ORDER = jsonObject.getString("TXN_ID");
                    TXN_TIMESTAMP = jsonObject.getString("TXN_TIMESTAMP");
                    jsonObject.getString("PAY_TYPE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                intObj2.putExtra("YourKeyName", topupAmt);
                intObj2.putExtra("product", productID);
                intObj2.putExtra("PhoneNumber", data5);
                intObj2.putExtra("transactionNumbers", STATUS_TXN_ORDER);
                intObj2.putExtra("datetrans", TXN_TIMESTAMP);
                intObj2.putExtra("orderID", orderID);
                intObj2.putExtra("Slock", Slock);
                intObj2.putExtra("service", service);
                intObj2.putExtra("PaymentStatus", STATUS_CODE);
                intObj2.putExtra("Telco", ProductIDTElco);
                intObj2.putExtra("PriceAddService", PriceAddService);
                intObj2.putExtra("TelcoName", ProductTelcoName);

                /**** Sending Data back to next Result Activity *****/
                intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intObj2.putExtra("EXIT", true);
                startActivity(intObj2);
                finish();

            }


        }
    }

    /**
     * Hashes hashKey, merchantAccNo, customerRefId and amount joined in that order as UTF-8 with
     * SHA-512, returning lowercase hex, e.g. key K, merchant M, customer 9999 and amount 10 hash
     * the text "KM999910". installmentId is not part of the hashed text. Returns null if SHA-512
     * is unavailable.
     */
    public static String generateHash(String merchantAccNo, String hashKey, String customerRefId, String amount, String installmentId) {
        String txt_signature = hashKey + merchantAccNo + customerRefId + amount;
        String strHashCode = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            try {
                messageDigest.update(txt_signature.getBytes("UTF-8"));

            } catch (UnsupportedEncodingException debug) {
                debug.printStackTrace();
            }

            byte[] hashpassBytes = messageDigest.digest();
            // Signum 1 reads the digest as unsigned, so a first byte of 0x80 or above gives no
            // minus sign.
            BigInteger bi = new BigInteger(1, hashpassBytes);
            strHashCode = bi.toString(16);

            // BigInteger drops leading zero digits, e.g. a digest starting 0x0f prints as "f…";
            // padding restores the full 128 hex digits, one for each 4 of the 512 bits.
            while (strHashCode.length() < 128) {
                strHashCode = "0" + strHashCode;
            }

        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        return strHashCode;
    }

    /**
     * Returns "v" plus the installed versionName, e.g. "v2.0", or the fixed default when the
     * package lookup fails.
     */
    private String getAppVersion() {
        String result = "v1.6+";

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }

        return "v"+pinfo.versionName;
    }
}
