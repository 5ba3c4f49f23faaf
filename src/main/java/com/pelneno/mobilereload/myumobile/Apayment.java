/*
 * Shows the payment gateway page for one order in a WebView, then asks the server for that order's
 * payment status once the gateway reaches one of two result pages, and passes the outcome to A_tq.
 * onCreate reads the order details from the launching Intent according to the Checktelco code,
 * sets up the WebView and loads the payment link with the order ID appended. MyWebViewClient1
 * watches finished page loads and starts AsyncPstatus, with checkCallpaymentStatus making sure
 * only one status request starts. MyChromeClient stacks pop-up windows in relayWeb. AsyncPstatus
 * stores the server reply in the shared paymentreply field, parses it, forwards every order extra
 * plus the status fields to A_tq and finishes this activity.
 */
package com.pelneno.mobilereload.myumobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.webservices.GetPaymentStatus_New;
import com.pelneno.mobilereload.umobiletopup.R;

/**
 * JavaScript is enabled on the main WebView and on each pop-up WebView, and deprecated WebSettings
 * calls such as setSavePassword are used, so both lint warnings are suppressed for the whole
 * class.
 */
@SuppressLint({"SetJavaScriptEnabled"})
@SuppressWarnings("deprecation")
public class Apayment extends BaseActivity {
    // TransactionNumber, PaymentStatus and transDate are filled only when a non-empty reply other
    // than "false" is parsed in onPostExecute, just before they are forwarded.
    String TransactionNumber;
    String PaymentStatus;
    String transDate;
    // paymentreply starts as "" and is overwritten by doInBackground. onPostExecute reads it only
    // after AsyncTask has delivered the background result to the UI thread.
    String valueFromIntent,paymentreply="";
    // Loading overlay. It is made visible when each page load starts and hidden when that load
    // finishes.
    RelativeLayout progressBar;
    private WebView webview;
    // Order ID from the "ORDERID" extra. It is appended to the payment link, sent to the status
    // service and forwarded to A_tq as "orderID". If it is null, no page is loaded.
    String strOrder;
    // Read only when Checktelco is "100". Under "101" it stays null but is still forwarded to A_tq
    // as "Slock".
    String Slock;
    private int indexPage = 0;
    // Stays true until a status request actually starts. After that, later loads of a result page
    // only log a message, so A_tq is launched by at most one request.
    private boolean checkCallpaymentStatus = true;
    String cancelPayment;
    // Phone number from the "PhoneNumber" extra, forwarded under the same key.
    String data5;
    String yes,no;
    String ProductTelcoName,ProductIDTElco,sucess,PriceAddService;
    // Checktelco must be "100" or "101". It selects which extras onCreate reads and is checked
    // again before every forward. With any other value, no order extras are read, strOrder stays
    // null and no page loads.
    String valueproduct123,Checktelco,topupAmt,productID;
    String service;
    // Container that MyChromeClient adds pop-up WebViews to and removes them from.
    private RelativeLayout relayWeb;
    TextView tvShowTelco;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        progressBar =  findViewById(R.id.loadingLay);

        // Dialog texts are read once here so that backButtonHandler can reuse them.
        yes = getResources().getString(R.string.yes);
        cancelPayment = getResources().getString(R.string.cancelpayment);
        no = getResources().getString(R.string.no);

        Checktelco = getIntent().getStringExtra("Checktelco");

        // The "100" branch reads the same extras as "101" plus "SLock".
        if (Checktelco.equalsIgnoreCase("100")) {
            Intent fromconfirmpage = getIntent();
            PriceAddService= fromconfirmpage.getStringExtra("PriceAddService");
            ProductIDTElco = fromconfirmpage.getStringExtra("ProductIDTelco");
            strOrder = fromconfirmpage.getStringExtra("ORDERID");
            data5 = fromconfirmpage.getStringExtra("PhoneNumber");
            topupAmt   = fromconfirmpage.getStringExtra("YourKeyName");
            productID   = fromconfirmpage.getStringExtra("product");
            Slock =  fromconfirmpage.getStringExtra("SLock");
            service =  fromconfirmpage.getStringExtra("servicecharge");
            ProductTelcoName=fromconfirmpage.getStringExtra("TelcoName");
        } else if (Checktelco.equalsIgnoreCase("101")) {
            Intent fromconfirmpage = getIntent();
            PriceAddService=fromconfirmpage.getStringExtra("PriceAddService");
            strOrder = fromconfirmpage.getStringExtra("ORDERID");
            data5 = fromconfirmpage.getStringExtra("PhoneNumber");
            topupAmt   = fromconfirmpage.getStringExtra("YourKeyName");
            productID  = fromconfirmpage.getStringExtra("product");
            service  = fromconfirmpage.getStringExtra("servicecharge");
            ProductIDTElco = fromconfirmpage.getStringExtra("ProductIDTelco");
            ProductTelcoName=fromconfirmpage.getStringExtra("TelcoName");
        }
        // ProductTelcoName may be null when the "TelcoName" extra is absent.
        tvShowTelco = findViewById(R.id.tv1);
        tvShowTelco.setText(ProductTelcoName);

        relayWeb = findViewById(R.id.relayweb);
        webview = findViewById(R.id.webView1);
        // clearCache(true) also deletes the disk cache, so the gateway page is fetched fresh each
        // time.
        webview.clearCache(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Form data and passwords typed on the gateway page are not stored.
        webview.getSettings().setSaveFormData(false);
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode( true );
        webview.getSettings().setBuiltInZoomControls(true);
        // These two settings, together with MyChromeClient, let the page's window.open calls
        // create real pop-up WebViews through onCreateWindow.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        // The order ID is appended with no separator: a link "L" and order "123" give "L123".
        String PAYMENT_API_LINK = getResources().getString(R.string.PAYMENT_API_LINK);

        webview.setWebViewClient(new MyWebViewClient1());
        webview.setWebChromeClient(new MyChromeClient());

        if (strOrder != null) {
            webview.loadUrl(PAYMENT_API_LINK+strOrder);
        }
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }
    // "Yes" returns to MainTabActivity, clearing the activities above it, and finishes this
    // activity without asking for the payment status. "No" only closes the dialog and leaves the
    // payment page as it was.
    public void backButtonHandler(){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Apayment.this);
        alertDialog.setMessage(cancelPayment);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent(Apayment.this, MainTabActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    // Hosts pop-up windows opened by the gateway page as extra WebViews stacked in relayWeb.
    class MyChromeClient extends WebChromeClient {
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            WebView newWebView = new WebView(getContext());
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newWebView.getSettings().setSupportMultipleWindows(true);
            newWebView.setWebChromeClient(this);
            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            relayWeb.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            relayWeb.removeViewAt(relayWeb.getChildCount() - 1);
        }
    }

    // Keeps every navigation inside the main WebView so that the result pages pass through
    // onPageFinished below.
    private class MyWebViewClient1 extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            // Shown for every load in the main WebView, including redirects that
            // shouldOverrideUrlLoading reloads.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            indexPage++;
            // The gateway's result pages trigger a single payment status check
            if(url.contains("reload-portal.example/payments/fpx_indirect_result")) {
                if (checkCallpaymentStatus) {
                    // The flag is cleared only when the request starts, so after an offline
                    // attempt a later load of the result page still asks for the status.
                    if (Functions.isOnline(Apayment.this)) {
                        checkCallpaymentStatus = false;
                        new AsyncPstatus().execute();
                    }else {
                        Functions.showNoConnectionDialog(Apayment.this);
                    }
                } else {
                    // Reached when a result page loads again after a status request has already
                    // started.
                    Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
                }
            }
            else if(url.contains("reload-portal.example/payments/return_result_cc")) {
                if (checkCallpaymentStatus) {

                    if (Functions.isOnline(Apayment.this)) {
                        checkCallpaymentStatus = false;
                        new AsyncPstatus().execute();
                    }else {
                        Functions.showNoConnectionDialog(Apayment.this);
                    }
                } else {
                    Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
                }
            }
            super.onPageFinished(view, url);
        }

    }

    // Sequence: onPreExecute shows a blocking progress dialog. doInBackground fetches the status
    // for strOrder into paymentreply. onPostExecute dismisses the dialog and always ends in A_tq
    // when Checktelco is "100" or "101".
    private class  AsyncPstatus extends AsyncTask<String, Void,Void> {
        /**
         * Created in onPreExecute, which runs on the UI thread before the background work, so it
         * is set when onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            GetPaymentStatus_New com1 = new GetPaymentStatus_New();
            paymentreply  = com1.getStatus(strOrder);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before navigating so the dialog is not left attached to the finishing
            // activity.
            progressDialog.dismiss();
            // There are three failure outcomes: a null reply, an empty reply, or "false" in any
            // letter case. Each forwards PaymentStatus "false" with "INVALID DATA" as the
            // transaction number and date, and sends no PIN, serial or reload extras. Any other
            // reply is parsed below.
            if (paymentreply != null) {
                if (paymentreply.equalsIgnoreCase("")) {
                    // The "100" and "101" branches send identical extras. The only difference is
                    // what onCreate read into them, for example Slock, which is null under "101".
                    if (Checktelco.equalsIgnoreCase("100")) {

                        Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                        intObj2.putExtra("YourKeyName",topupAmt);
                        intObj2.putExtra("product",productID);
                        intObj2.putExtra("PhoneNumber", data5);
                        intObj2.putExtra("transactionNumbers", "INVALID DATA");
                        intObj2.putExtra("datetrans", "INVALID DATA");
                        intObj2.putExtra("orderID",strOrder);
                        intObj2.putExtra("Slock", Slock);
                        intObj2.putExtra("service",service);
                        intObj2.putExtra("PaymentStatus", "false");
                        intObj2.putExtra("Telco",ProductIDTElco);
                        intObj2.putExtra("PriceAddService",PriceAddService);
                        intObj2.putExtra("TelcoName",ProductTelcoName);

                        // CLEAR_TOP with finish() means back navigation from A_tq does not return
                        // to this payment page.
                        intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intObj2.putExtra("EXIT", true);
                        startActivity(intObj2);
                        finish();

                    } else  if (Checktelco.equalsIgnoreCase("101")) {

                        Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                        intObj2.putExtra("YourKeyName",topupAmt);
                        intObj2.putExtra("product",productID);
                        intObj2.putExtra("PhoneNumber", data5);
                        intObj2.putExtra("transactionNumbers", "INVALID DATA");
                        intObj2.putExtra("datetrans", "INVALID DATA");
                        intObj2.putExtra("orderID",strOrder);
                        intObj2.putExtra("Slock", Slock);
                        intObj2.putExtra("service",service);
                        intObj2.putExtra("PaymentStatus", "false");
                        intObj2.putExtra("Telco",ProductIDTElco);
                        intObj2.putExtra("PriceAddService",PriceAddService);
                        intObj2.putExtra("TelcoName",ProductTelcoName);

                        intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intObj2.putExtra("EXIT", true);
                        startActivity(intObj2);
                        finish();

                    }
                } else {
                    // equalsIgnoreCase means "FALSE" or "False" is treated as a failure too.
                    if (paymentreply.equalsIgnoreCase("false")) {
                        if (Checktelco.equalsIgnoreCase("100")) {
                            Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                            intObj2.putExtra("YourKeyName",topupAmt);
                            intObj2.putExtra("product",productID);
                            intObj2.putExtra("PhoneNumber", data5);
                            intObj2.putExtra("transactionNumbers", "INVALID DATA");
                            intObj2.putExtra("datetrans", "INVALID DATA");
                            intObj2.putExtra("orderID",strOrder);
                            intObj2.putExtra("Slock", Slock);
                            intObj2.putExtra("service",service);
                            intObj2.putExtra("PaymentStatus", "false");
                            intObj2.putExtra("Telco",ProductIDTElco);
                            intObj2.putExtra("PriceAddService",PriceAddService);
                            intObj2.putExtra("TelcoName",ProductTelcoName);

                            intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intObj2.putExtra("EXIT", true);
                            startActivity(intObj2);
                            finish();
                        } else  if (Checktelco.equalsIgnoreCase("101")) {
                            Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                            intObj2.putExtra("YourKeyName",topupAmt);
                            intObj2.putExtra("product",productID);
                            intObj2.putExtra("PhoneNumber", data5);
                            intObj2.putExtra("transactionNumbers", "INVALID DATA");
                            intObj2.putExtra("datetrans", "INVALID DATA");
                            intObj2.putExtra("orderID",strOrder);
                            intObj2.putExtra("Slock", Slock);
                            intObj2.putExtra("service",service);
                            intObj2.putExtra("PaymentStatus", "false");
                            intObj2.putExtra("Telco",ProductIDTElco);
                            intObj2.putExtra("PriceAddService",PriceAddService);
                            intObj2.putExtra("TelcoName",ProductTelcoName);

                            intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intObj2.putExtra("EXIT", true);
                            startActivity(intObj2);
                            finish();
                        }
                    } else {
                        // Positional fields: status, transaction number, date, then the values
                        // sent as "PInnumber", "Pinexpireddate", "Serialno" and "reloadstatus".
                        // Missing fields become "". Example: "X,A,B" gives status X, number A,
                        // date B, and the last four are empty. The -1 limit keeps empty fields, so
                        // items[0] exists even for a reply of separators alone, such as ",,,"; only
                        // the later fields need length checks.
                        String[] items = paymentreply.split(",", -1);
                        // With a full reply "S,T,D,P,E,N,R", items has seven entries: status S,
                        // number T, date D, then P, E, N and R forwarded as "PInnumber",
                        // "Pinexpireddate", "Serialno" and "reloadstatus". Any field after the
                        // seventh is ignored.
                        PaymentStatus = ""+items[0];
                        String Transactionitems = "";
                        if (items.length > 1) {
                            Transactionitems = ""+items[1];
                        }
                        String Transdate = "";
                        if (items.length > 2) {
                            Transdate = ""+items[2];
                        }
                        String Sitem3 = "";
                        if (items.length > 3) {
                            Sitem3 = ""+items[3];
                        }
                        String Sitem4 = "";
                        if (items.length > 4) {
                            Sitem4 = ""+items[4];
                        }
                        String PinSerialNo = "";
                        if (items.length > 5) {
                            PinSerialNo = ""+items[5];
                        }
                        String Reloadstats = "";
                        if (items.length > 6) {
                            Reloadstats = ""+items[6];
                        }
                        // Stored in the activity fields as well as passed on in the Intent.
                        TransactionNumber = Transactionitems;
                        transDate = Transdate;

                        // Forwards the order extras read in onCreate together with the seven
                        // parsed fields. The parsed status is passed exactly as received, not
                        // reduced to "false".
                        if (Checktelco.equalsIgnoreCase("100")) {
                            Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                            intObj2.putExtra("YourKeyName",topupAmt);
                            intObj2.putExtra("product",productID);
                            intObj2.putExtra("PhoneNumber", data5);
                            intObj2.putExtra("orderID",strOrder);
                            intObj2.putExtra("Slock", Slock);
                            intObj2.putExtra("service",service);
                            intObj2.putExtra("Telco",ProductIDTElco);
                            intObj2.putExtra("PriceAddService",PriceAddService);
                            intObj2.putExtra("TelcoName",ProductTelcoName);
                            intObj2.putExtra("datetrans", transDate);
                            intObj2.putExtra("PaymentStatus", PaymentStatus);
                            intObj2.putExtra("transactionNumbers", TransactionNumber);
                            intObj2.putExtra("PInnumber", Sitem3);
                            intObj2.putExtra("Pinexpireddate", Sitem4);
                            intObj2.putExtra("Serialno", PinSerialNo);
                            intObj2.putExtra("reloadstatus", Reloadstats);
                            intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intObj2.putExtra("EXIT", true);
                            startActivity(intObj2);
                            finish();
                        } else  if (Checktelco.equalsIgnoreCase("101")) {
                            Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                            intObj2.putExtra("YourKeyName",topupAmt);
                            intObj2.putExtra("product",productID);
                            intObj2.putExtra("PhoneNumber", data5);
                            intObj2.putExtra("orderID",strOrder);
                            intObj2.putExtra("Slock", Slock);
                            intObj2.putExtra("service",service);
                            intObj2.putExtra("Telco",ProductIDTElco);
                            intObj2.putExtra("PriceAddService",PriceAddService);
                            intObj2.putExtra("TelcoName",ProductTelcoName);
                            intObj2.putExtra("datetrans", transDate);
                            intObj2.putExtra("PaymentStatus", PaymentStatus);
                            intObj2.putExtra("transactionNumbers", TransactionNumber);
                            intObj2.putExtra("PInnumber", Sitem3);
                            intObj2.putExtra("Pinexpireddate", Sitem4);
                            intObj2.putExtra("Serialno", PinSerialNo);
                            intObj2.putExtra("reloadstatus", Reloadstats);
                            intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intObj2.putExtra("EXIT", true);
                            startActivity(intObj2);
                            finish();
                        }
                    }
                }
            } else {
                if (Checktelco.equalsIgnoreCase("100")) {
                    Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                    intObj2.putExtra("YourKeyName",topupAmt);
                    intObj2.putExtra("product",productID);
                    intObj2.putExtra("PhoneNumber", data5);
                    intObj2.putExtra("transactionNumbers", "INVALID DATA");
                    intObj2.putExtra("datetrans", "INVALID DATA");
                    intObj2.putExtra("orderID",strOrder);
                    intObj2.putExtra("Slock", Slock);
                    intObj2.putExtra("service",service);
                    intObj2.putExtra("PaymentStatus", "false");
                    intObj2.putExtra("Telco",ProductIDTElco);
                    intObj2.putExtra("PriceAddService",PriceAddService);
                    intObj2.putExtra("TelcoName",ProductTelcoName);

                    intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intObj2.putExtra("EXIT", true);
                    startActivity(intObj2);
                    finish();
                } else  if (Checktelco.equalsIgnoreCase("101")) {
                    Intent intObj2 = new Intent(getApplicationContext(), A_tq.class);
                    intObj2.putExtra("YourKeyName",topupAmt);
                    intObj2.putExtra("product",productID);
                    intObj2.putExtra("PhoneNumber", data5);
                    intObj2.putExtra("transactionNumbers", "INVALID DATA");
                    intObj2.putExtra("datetrans", "INVALID DATA");
                    intObj2.putExtra("orderID",strOrder);
                    intObj2.putExtra("Slock", Slock);
                    intObj2.putExtra("service",service);
                    intObj2.putExtra("PaymentStatus", "false");
                    intObj2.putExtra("Telco",ProductIDTElco);
                    intObj2.putExtra("PriceAddService",PriceAddService);
                    intObj2.putExtra("TelcoName",ProductTelcoName);

                    intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intObj2.putExtra("EXIT", true);
                    startActivity(intObj2);
                    finish();
                }
            }

        }
        @Override
        protected void onPreExecute() {
            // This four-argument show overload makes the dialog indeterminate and not cancelable,
            // so the user can't dismiss it while the status request runs.
            progressDialog = ProgressDialog.show(Apayment.this, "", "Loading...", true);
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
    }
}
