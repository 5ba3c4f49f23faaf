/*
 * Runs an in-app payment page and turns the gateway's status reply into the next screen. onCreate
 * copies the order details from BaseActivity, builds a form-encoded POST body and posts it to the
 * gateway in webView1. The body is the invoice number alone for FPX and card details otherwise.
 * When either result page finishes loading, MyWebViewClient1 starts one AsyncPstatus task, guarded
 * by checkCallpaymentStatus. That task fetches the reply for strOrder off the UI thread, then
 * opens A_tq with the copied details plus either the parsed reply or failure placeholders, and
 * finishes. Script popups are stacked as extra WebViews over the page, and Back asks before
 * abandoning the payment.
 */
package com.pelneno.mobilereload.myumobile.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.A_tq;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.myumobile.webservices.GetPaymentStatus_New;
import com.pelneno.mobilereload.umobiletopup.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public class ActivityWebView extends BaseActivity {

	/**
	 * Order details copied from BaseActivity in onCreate and passed unchanged as extras to A_tq
	 * once the status is known; all stay null if the code from getAgreeK is neither "100" nor
	 * "101".
	 */
	String data5, service, Checktelco, ProductIDTElco, ProductTelcoName,
			productID, PriceAddService, topupAmt, strOrder, Slock;

	/**
	 * Gateway endpoint and form body, chosen in onCreate from the card choice; postData is sent
	 * once, as the body of the first load.
	 */
	String url;
	String postData;

	/**
	 * One-shot guard shared by both result pages, so once a lookup has started no further lookup
	 * runs in this activity instance.
	 */
	private boolean checkCallpaymentStatus = true;
	private WebView webView1;
	private int indexPage = 0;
	private RelativeLayout relayWeb;
	RelativeLayout progressBar;
	/**
	 * Set from the parsed reply only on the success path of onPostExecute; paymentreply starts as
	 * "" and is overwritten by the background lookup.
	 */
	String PaymentStatus, TransactionNumber, paymentreply = "", transDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview2);

		// Both codes copy the same fields except Slock, which only "100" sets, so for "101" it
		// stays null and goes out as a null extra. Any other code leaves every field null, and
		// onPostExecute then opens no screen.
		Checktelco = getAgreeK();
		if (Checktelco.equalsIgnoreCase("100")) {
			PriceAddService = getAgreeJ();
			ProductIDTElco = getAgreeA();
			strOrder = getAgreeG();
			data5 = getAgreeD();
			topupAmt = getAgreeB();
			productID = getAgreeC();
			service = getAgreeE();
			ProductTelcoName = getAgreeL();
			Slock = getAgreeF();
		} else if (Checktelco.equalsIgnoreCase("101")) {
			PriceAddService = getAgreeJ();
			ProductIDTElco = getAgreeA();
			strOrder = getAgreeG();
			data5 = getAgreeD();
			topupAmt = getAgreeB();
			productID = getAgreeC();
			service = getAgreeE();
			ProductTelcoName = getAgreeL();
		}

		progressBar = (RelativeLayout) findViewById(R.id.loadingLay);

		webView1 = (WebView) findViewById(R.id.webView1);
		relayWeb = (RelativeLayout) findViewById(R.id.relayWeb);

		// With saving of form data and passwords off, WebView keeps no copy of what is typed into
		// the gateway's forms. Multiple-window support plus automatic window opening routes script
		// popups to MyChromeClient.onCreateWindow.
		WebSettings settings = webView1.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);

		// Both clients are set before postUrl, so the first load already reports page events and
		// popups.
		webView1.setWebViewClient(new MyWebViewClient1());
		webView1.setWebChromeClient(new MyChromeClient());

		String sKeySecret = "ORANGE";
		String sKey6InvNo = "567890";
		String sKey4Pan = "7777";
		String sKeyExp = "1212";
		String sKeyCVV = "999";
		String sKeyMerID = "3300000033";
		String sKeyAmt = "000000888800";
		String sKeyCur = "840";

		String key = sKeySecret + sKey6InvNo + sKey4Pan + sKeyExp + sKeyCVV + sKeyMerID + sKeyAmt + sKeyCur;

		// Case-insensitive, so "FPX" also selects the FPX endpoint; every other choice, including
		// an empty one, goes to the card endpoint with the card details.
		if (BaseActivity.getCardChoice().equalsIgnoreCase("fpx")) {
			url = "https://www.reload-gateway.example/paymentAPI/process_mobile_fpx_v2";

			postData = "invoiceNo=" + formEncode(BaseActivity.getStoreOrderID());
		} else {

			url = "https://www.reload-gateway.example/paymentAPI/process_mobile_cc_v2";

			// Each value is form-encoded and joined as key=value pairs with "&", e.g. a card name
			// "Ann Lee" goes out as "Name=Ann+Lee".
			postData = "Name=" + formEncode(BaseActivity.getCardName()) + "&PAN="
					+ formEncode(BaseActivity.getCardNumber()) + "&expiryDate="
					+ formEncode(BaseActivity.getCardExpire()) + "&CVV2="
					+ formEncode(BaseActivity.getCardCVV()) + "&invoiceNo="
					+ formEncode(BaseActivity.getStoreOrderID()) + "&amount="
					+ formEncode(BaseActivity.getTotalAmount()) + "&cardType="
					+ formEncode(BaseActivity.getCardType());

		}

		// Hidden here; onPageStarted shows it again as soon as the POST begins loading, and
		// onPageFinished hides it.
		progressBar.setVisibility(View.GONE);
		webView1.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));

	}

	/**
	 * URL-encodes the text form of value as UTF-8, so spaces become "+" and "&" becomes "%26". A
	 * null value is sent as the text "null", since String.valueOf turns it into that. UTF-8 is
	 * always available, so the catch only rethrows the checked exception as unchecked.
	 */
	private static String formEncode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Despite its name this returns Base64, not hex. Base64.DEFAULT adds a
	 * trailing newline, so a 20-byte SHA-1 digest comes back as 28 characters plus "\n".
	 */
	private static String convertToHex(byte[] data) throws java.io.IOException {

		StringBuffer sb = new StringBuffer();
		String hex = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
		sb.append(hex);

		return sb.toString();
	}

	/**
	 * Hashes the ASCII bytes of password with SHA-1 and returns the 20-byte digest as Base64 text
	 * via convertToHex.
	 */
	public String computeSHAHash(String password) {
		String SHAHash = "";
		MessageDigest mdSha1 = null;
		try {
			mdSha1 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e1) {
		}
		try {
			mdSha1.update(password.getBytes("ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] data = mdSha1.digest();
		try {
			SHAHash = convertToHex(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SHAHash;
	}

	@Override
	public void onBackPressed() {

		exitByBackKey();

	}

	/**
	 * The dialog cannot be dismissed by Back or an outside tap, so the user must pick Yes or No;
	 * No leaves the payment page as it is.
	 */
	protected void exitByBackKey() {

		AlertDialog alertbox = new AlertDialog.Builder(this)
				.setCancelable(false).setMessage("Do you want to cancel payment?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						// call back to homepage when payment cancel
						Intent intent = new Intent(
								ActivityWebView.this,
								MainTabActivity.class);
						
							// If MainTabActivity is already in the task, CLEAR_TOP closes
							// everything above it, this page included; finish also ends this page
							// in case it is not above it.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// do nothing when the button is clicked
					}
				}).show();
	}

	private class MyWebViewClient1 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every link followed in the main view is loaded back into webView1, and returning
			// true reports it as handled, so navigation stays in this view instead of leaving for
			// a browser.
			webView1.loadUrl(url);

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Passes to the default handling, which cancels the load instead of proceeding past
			// the certificate error.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			progressBar.setVisibility(View.GONE);

			indexPage++;

			// Matching with contains rather than equals lets query strings or suffixes after the
			// result path still match. The FPX and card result pages share checkCallpaymentStatus,
			// so a lookup started by one also blocks the other.
			if (url.contains("https://www.reload-gateway.example/payments/fpx_indirect_result")) {

				// Only the first load of a result page that finds the device online starts a status
				// lookup. The flag is cleared only then, so after an offline load a later load of the
				// result page still starts it.
				if (checkCallpaymentStatus) {
					if (Functions.isOnline(ActivityWebView.this)) {
						checkCallpaymentStatus = false;
						new AsyncPstatus().execute();
					} else {
						Functions.showNoConnectionDialog(ActivityWebView.this);
					}

				} else {
					Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
				}

			} else if (url.contains("https://www.reload-gateway.example/payments/return_result_cc")) {

				if (checkCallpaymentStatus) {

					if (Functions.isOnline(ActivityWebView.this)) {
						checkCallpaymentStatus = false;
						new AsyncPstatus().execute();
					} else {
						Functions.showNoConnectionDialog(ActivityWebView.this);
					}

				} else {
					Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
				}

			}

			super.onPageFinished(view, url);
		}

		/**
		 * Shown at the start of every load in webView1, redirects included, and hidden again in
		 * onPageFinished.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			progressBar.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}
	}

	class MyChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, Message resultMsg) {
			// show the popup window in a new WebView on top of the page
			WebView mNewWebView = new WebView(ActivityWebView.this);
			// The popup gets the same script and window settings and this chrome client, so it can
			// open and close popups of its own. Its plain WebViewClient keeps its links loading
			// inside the popup, not in webView1.
			mNewWebView.getSettings().setJavaScriptEnabled(true);
			mNewWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			mNewWebView.getSettings().setSupportMultipleWindows(true);
			mNewWebView.setWebChromeClient(this);
			mNewWebView.setWebViewClient(new WebViewClient());
			mNewWebView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Added last, it is drawn above webView1 and any earlier popups in relayWeb.
			relayWeb.addView(mNewWebView);
			// The transport in resultMsg must receive the new view and the message must be sent,
			// or the page's window cannot attach; returning true confirms a window was created.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(mNewWebView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			// Removes whichever child of relayWeb was added last, not the window passed in, so
			// popups are taken down newest first.
			relayWeb.removeViewAt(relayWeb.getChildCount() - 1);
		}
	}

	/**
	 * Looks up the payment status for strOrder off the UI thread, then opens A_tq from the UI
	 * thread. paymentreply carries the reply between the two steps: it is written in
	 * doInBackground and read only after that returns.
	 */
	private class AsyncPstatus extends AsyncTask<String, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Indeterminate dialog shown on the UI thread before the lookup starts; it is
			// dismissed first thing in onPostExecute.
			progressDialog = ProgressDialog.show(
					ActivityWebView.this, "",
					"Please wait while we process your payment.", true);

		}

		@Override
		protected Void doInBackground(String... params) {
			GetPaymentStatus_New obj = new GetPaymentStatus_New();
			paymentreply = obj.getStatus(strOrder);
			return null;
		}

		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();

			// A null reply, an empty reply and "false" all lead to the same failure screen, with
			// "INVALID DATA" placeholders and PaymentStatus "false".
			if (paymentreply != null) {

				if (paymentreply.equalsIgnoreCase("")) {
					// Both codes send the same failure extras; no failure path sends the PIN,
					// expiry, serial or reload status extras.
					if (Checktelco.equalsIgnoreCase("100")) {

						Intent intent = new Intent(getApplicationContext(),A_tq.class);
						intent.putExtra("YourKeyName", topupAmt);
						intent.putExtra("product", productID);
						intent.putExtra("PhoneNumber", data5);
						intent.putExtra("transactionNumbers", "INVALID DATA");
						intent.putExtra("datetrans", "INVALID DATA");
						intent.putExtra("orderID", strOrder);
						intent.putExtra("Slock", Slock);
						intent.putExtra("service", service);
						intent.putExtra("PaymentStatus", "false");
						intent.putExtra("Telco", ProductIDTElco);
						intent.putExtra("PriceAddService", PriceAddService);
						intent.putExtra("TelcoName", ProductTelcoName);
						// finish removes this payment page, so Back from A_tq does not return to
						// the gateway.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("EXIT", true);
						startActivity(intent);
						finish();

					} else if (Checktelco.equalsIgnoreCase("101")) {
						Intent intent = new Intent(getApplicationContext(),
								A_tq.class);
						intent.putExtra("YourKeyName", topupAmt);
						intent.putExtra("product", productID);
						intent.putExtra("PhoneNumber", data5);
						intent.putExtra("transactionNumbers", "INVALID DATA");
						intent.putExtra("datetrans", "INVALID DATA");
						intent.putExtra("orderID", strOrder);
						intent.putExtra("Slock", Slock);
						intent.putExtra("service", service);
						intent.putExtra("PaymentStatus", "false");
						intent.putExtra("Telco", ProductIDTElco);
						intent.putExtra("PriceAddService", PriceAddService);
						intent.putExtra("TelcoName", ProductTelcoName);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("EXIT", true);
						startActivity(intent);
						finish();
					}

				} else {
					if (paymentreply.equalsIgnoreCase("false")) {
						if (Checktelco.equalsIgnoreCase("100")) {

							Intent intent = new Intent(getApplicationContext(),
									A_tq.class);
							intent.putExtra("YourKeyName", topupAmt);
							intent.putExtra("product", productID);
							intent.putExtra("PhoneNumber", data5);
							intent.putExtra("transactionNumbers",
									"INVALID DATA");
							intent.putExtra("datetrans", "INVALID DATA");
							intent.putExtra("orderID", strOrder);
							intent.putExtra("Slock", Slock);
							intent.putExtra("service", service);
							intent.putExtra("PaymentStatus", "false");
							intent.putExtra("Telco", ProductIDTElco);
							intent.putExtra("PriceAddService", PriceAddService);
							intent.putExtra("TelcoName", ProductTelcoName);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							startActivity(intent);
							finish();

						} else if (Checktelco.equalsIgnoreCase("101")) {
							Intent intent = new Intent(
									getApplicationContext(), A_tq.class);
							intent.putExtra("YourKeyName", topupAmt);
							intent.putExtra("product", productID);
							intent.putExtra("PhoneNumber", data5);
							intent.putExtra("transactionNumbers",
									"INVALID DATA");
							intent.putExtra("datetrans", "INVALID DATA");
							intent.putExtra("orderID", strOrder);
							intent.putExtra("Slock", Slock);
							intent.putExtra("service", service);
							intent.putExtra("PaymentStatus", "false");
							intent.putExtra("Telco", ProductIDTElco);
							intent.putExtra("PriceAddService", PriceAddService);
							intent.putExtra("TelcoName", ProductTelcoName);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							startActivity(intent);
							finish();
						}

					} else {
						// The reply is positional: status, transaction number, date, PIN, PIN
						// expiry, serial number, reload status. Missing trailing fields stay "".
						// The -1 limit keeps empty fields, so a reply of separators alone, such as
						// ",,,", still has a first (empty) field.
						String[] items = paymentreply.split(",", -1);
						String paymentStatus2 = "";
						String TransactionNumber2 = "";
						String date2 = "";
						String PINnumber = "";
						String ExpiredDate = "";
						String SerialNo = "";
						String Reloadstatus = "";

						// items[0] always exists: this branch runs only with a non-empty reply,
						// and splitting non-empty text yields at least one element. Example:
						// "OK,T17" gives status "OK" and transaction "T17", with date, PIN,
						// expiry, serial and reload status all "".
						paymentStatus2 = "" + items[0];

						if (items.length > 1)
							TransactionNumber2 = "" + items[1];
						if (items.length > 2)
							date2 = "" + items[2];
						if (items.length > 3)
							PINnumber = "" + items[3];
						if (items.length > 4)
							ExpiredDate = "" + items[4];
						if (items.length > 5)
							SerialNo = "" + items[5];
						if (items.length > 6)
							Reloadstatus = "" + items[6];

						// The first field goes out as PaymentStatus exactly as received; it is not
						// checked against any value here.
						PaymentStatus = paymentStatus2;
						TransactionNumber = TransactionNumber2;
						transDate = date2;

						// Unlike the failure paths, these intents also carry the PIN, expiry,
						// serial and reload status taken from the reply.
						if (Checktelco.equalsIgnoreCase("100")) {

							Intent intent = new Intent(getApplicationContext(),A_tq.class);
							intent.putExtra("YourKeyName", topupAmt);
							intent.putExtra("product", productID);
							intent.putExtra("PhoneNumber", data5);
							intent.putExtra("orderID", strOrder);
							intent.putExtra("Slock", Slock);
							intent.putExtra("service", service);
							intent.putExtra("Telco", ProductIDTElco);
							intent.putExtra("PriceAddService", PriceAddService);
							intent.putExtra("TelcoName", ProductTelcoName);
							intent.putExtra("datetrans", transDate);
							intent.putExtra("PaymentStatus", PaymentStatus);
							intent.putExtra("transactionNumbers",TransactionNumber);
							intent.putExtra("PInnumber", PINnumber);
							intent.putExtra("Pinexpireddate", ExpiredDate);
							intent.putExtra("Serialno", SerialNo);
							intent.putExtra("reloadstatus", Reloadstatus);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							startActivity(intent);
							finish();
						} else if (Checktelco.equalsIgnoreCase("101")) {
							Intent intent = new Intent(
									getApplicationContext(), A_tq.class);
							intent.putExtra("YourKeyName", topupAmt);
							intent.putExtra("product", productID);
							intent.putExtra("PhoneNumber", data5);
							intent.putExtra("orderID", strOrder);
							intent.putExtra("Slock", Slock);
							intent.putExtra("service", service);
							intent.putExtra("Telco", ProductIDTElco);
							intent.putExtra("PriceAddService", PriceAddService);
							intent.putExtra("TelcoName", ProductTelcoName);
							intent.putExtra("datetrans", transDate);
							intent.putExtra("PaymentStatus", PaymentStatus);
							intent.putExtra("transactionNumbers",
									TransactionNumber);
							intent.putExtra("PInnumber", PINnumber);
							intent.putExtra("Pinexpireddate", ExpiredDate);
							intent.putExtra("Serialno", SerialNo);
							intent.putExtra("reloadstatus", Reloadstatus);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("EXIT", true);
							startActivity(intent);
							finish();
						}
					}
				}

			} else {
				// Same code split as in onCreate. With neither "100" nor "101", no screen opens
				// and the payment page stays after the dialog is dismissed.
				if (Checktelco.equalsIgnoreCase("100")) {

					Intent intent = new Intent(getApplicationContext(),
							A_tq.class);
					intent.putExtra("YourKeyName", topupAmt);
					intent.putExtra("product", productID);
					intent.putExtra("PhoneNumber", data5);
					intent.putExtra("transactionNumbers", "INVALID DATA");
					intent.putExtra("datetrans", "INVALID DATA");
					intent.putExtra("orderID", strOrder);
					intent.putExtra("Slock", Slock);
					intent.putExtra("service", service);
					intent.putExtra("PaymentStatus", "false");
					intent.putExtra("Telco", ProductIDTElco);
					intent.putExtra("PriceAddService", PriceAddService);
					intent.putExtra("TelcoName", ProductTelcoName);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					startActivity(intent);
					finish();

				} else if (Checktelco.equalsIgnoreCase("101")) {
					Intent intent = new Intent(getApplicationContext(),
							A_tq.class);
					intent.putExtra("YourKeyName", topupAmt);
					intent.putExtra("product", productID);
					intent.putExtra("PhoneNumber", data5);
					intent.putExtra("transactionNumbers", "INVALID DATA");
					intent.putExtra("datetrans", "INVALID DATA");
					intent.putExtra("orderID", strOrder);
					intent.putExtra("Slock", Slock);
					intent.putExtra("service", service);
					intent.putExtra("PaymentStatus", "false");
					intent.putExtra("Telco", ProductIDTElco);
					intent.putExtra("PriceAddService", PriceAddService);
					intent.putExtra("TelcoName", ProductTelcoName);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					startActivity(intent);
					finish();
				}
			}
		}

	}

}
