/*
 * Shows the terms-of-use step of a mobile reload purchase, collects a receipt email and a referral
 * code, then reserves stock and creates an order before handing off to payment. onCreate reads the
 * purchase details from the launching Intent and wires the views; the checkbox enables the
 * continue button, and continue validates input and shows a guide overlay whose button starts
 * AsyncLockaStock. A usable lock token chains into AsyncGetORDERid, which stores the order values
 * in BaseActivity static setters and opens ActivityChoice. Slock is shared by the click handlers
 * and all three tasks, and cancel uses it to decide whether a lock must be released through
 * AsyncUnlockStock before returning to MainTabActivity.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.payment.ActivityChoice;
import com.pelneno.mobilereload.myumobile.webservices.LockaStock;
import com.pelneno.mobilereload.myumobile.webservices.New_getOrderOID;
import com.pelneno.mobilereload.myumobile.webservices.UnlockAStock;
import com.pelneno.mobilereload.umobiletopup.R;

public class Agrement extends BaseActivity {
	RelativeLayout conti;
	/**
	 * Filled from the launching Intent extras in onCreate; TelcoID, ProductIDtelco, topupAmount
	 * and PhoneNumber must all be non-null and non-empty before a lock is requested.
	 */
	String ProductIDtelco, AmountID, PhoneNumber, serviceChargeS, ProductTelcoName, TelcoID;
	String topupAmount, conviFee;
	/**
	 * Mirrors the checkbox; the continue handler does nothing while it is false, on top of the
	 * button being disabled.
	 */
	private boolean checkbtn = false; 
	/**
	 * Shown by AsyncLockaStock and dismissed either there on failure or by AsyncGetORDERid once
	 * the order request returns.
	 */
	ProgressDialog progressDialog;
	/**
	 * Receives the unlock response, but AsyncUnlockStock sends the user home whether it is null or
	 * not.
	 */
	String UnlockStock = "";
	TextView tvShowTelco, headerterm, msgText1, msgText2;
	/**
	 * Slock holds the stock lock token: null, "", "anyType{}" and "false" (case-insensitive) all
	 * mean no lock is held, and any other string is treated as a held lock; onCreate replaces the
	 * "false" default with the "Slock" extra, which may be null.
	 */
	String serviceCharge = "0", Slock = "false";
	/**
	 * Passed unchanged to setAgreeK once an order has been created.
	 */
	String otherTelco = "100";
	private RelativeLayout cancel;
	String agencyName;
	private CheckBox CheckBox1;
	private boolean checkguide = true;
	RelativeLayout guideshow, gotitb;
	TextView guidemsg;
	private EditText etEmailAddress;
	private EditText etRefCode;
	private LinearLayout refEmailLayout;

	/**
	 * Read from the email field on every continue tap and must pass A_tq.validateEmail before any
	 * network request is made.
	 */
	String emailAddress = null;
	/**
	 * Read from the referral field on every continue tap and sent as typed, possibly empty, with
	 * the order request.
	 */
	String refCode = "";
	LinearLayout pagelayout;
	String PriceAddService;
	ImageView icontop, linebtm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mr_agrement);

		etEmailAddress = findViewById(R.id.emailadd);
		etRefCode = findViewById(R.id.referal_code);
		refEmailLayout = findViewById(R.id.ref_email_layout);

		// Display size in pixels is read so the guide's button can be sized relative to the
		// screen.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		/// get intent
		Intent gettelcoID = getIntent();
		// Any of these extras may be absent, which leaves the field null; the continue handler
		// checks the four required ones before locking.
		ProductIDtelco = gettelcoID.getStringExtra("Telco");
		topupAmount = gettelcoID.getStringExtra("topupAmount");
		AmountID = gettelcoID.getStringExtra("product");
		PhoneNumber = gettelcoID.getStringExtra("PhoneNumber");
		serviceChargeS = gettelcoID.getStringExtra("service");
		Slock = gettelcoID.getStringExtra("Slock");
		ProductTelcoName = gettelcoID.getStringExtra("TelcoName");
		TelcoID = gettelcoID.getStringExtra("TelcoID");

		tvShowTelco = findViewById(R.id.tv1);
		tvShowTelco.setText("TERMS OF USE");

		guideshow = findViewById(R.id.guide);
		gotitb = findViewById(R.id.gotitbtn);
		guidemsg = findViewById(R.id.textView1);

		String g1 = getResources().getString(R.string.g1);
		String g2 = getResources().getString(R.string.g2);
		String g3 = getResources().getString(R.string.g3);
		String g4 = getResources().getString(R.string.g4);
		String g5 = getResources().getString(R.string.g5);
		String g6 = getResources().getString(R.string.g6);
		String g7 = getResources().getString(R.string.g7);
		String g8 = getResources().getString(R.string.g8);
		String g9 = getResources().getString(R.string.g9);
		
		// Builds three paragraphs of three strings each, separated by a blank line made of two
		// platform line separators.
		guidemsg.setText(g1 + " " + g2 + " " + g3 + System.getProperty("line.separator") + System.getProperty("line.separator") + g4 + " " + g5 + " " + g6 + System.getProperty("line.separator") + System.getProperty("line.separator") + g7 + " " + g8 + " " + g9);


		// Example: on a 1080×1920 screen the button becomes 1920/14 = 137 px high and
		// (int)(1080/2.5) = 432 px wide.
		gotitb.getLayoutParams().height = height / 14;
		gotitb.getLayoutParams().width = (int)(width / 2.5);

		// Records the reload amount in BaseActivity static state as soon as the screen opens,
		// before any lock is made.
		BaseActivity.setReloadAmt(topupAmount); //Set Reload Amount 
		headerterm = findViewById(R.id.termuse);
		linebtm = findViewById(R.id.imageViewc);
		pagelayout = findViewById(R.id.LinearViewBG);
		conviFee = getResources().getString(R.string.conveniecefee);

		msgText1 = findViewById(R.id.msgText1);
		msgText2 = findViewById(R.id.msgText2);
		conti = findViewById(R.id.cont1);
		cancel = findViewById(R.id.cancel);
		CheckBox1 = findViewById(R.id.checkBox1);
		// Starts dimmed, but the block below enables it at once because the box is set checked.
		conti.setAlpha(0.5f);
		headerterm.setText("TERMS OF USE");

		// Only product ID "7" gets the orange line, the page background, the service-charge notice
		// and the clickable terms link; other IDs keep the layout defaults.
		if (ProductIDtelco.equalsIgnoreCase("7")){

			linebtm.setImageResource(R.drawable.line_orange);
			pagelayout.setBackgroundResource(R.drawable.bgpage);

			String NOTICE_MESSAGE_1 = getResources().getString(R.string.servicecharge);
			String NOTICE_MESSAGE_4 = getResources().getString(R.string.byusingterm) + " " + getResources().getString(R.string.boundterm);
			msgText1.setText(NOTICE_MESSAGE_1 + System.getProperty("line.separator") + System.getProperty("line.separator") + NOTICE_MESSAGE_4 + System.getProperty("line.separator"));
			// Tapping the second message hands the terms URL to whichever app handles ACTION_VIEW
			// for it.
			msgText2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String url ="https://reloadterms.example/pages/m_terms_conditions";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});

		}

		// With the box forced checked, checkbtn is true here, so the branch below always takes its
		// enabling path at start.
		CheckBox1.setChecked(true);
		checkbtn = true;
		if (checkbtn) {
			conti.setEnabled(true);
			conti.setAlpha(1f);
		}else {
			conti.setEnabled(false);
			conti.setAlpha(0.5f);
		}

		// Keeps checkbtn, the button's enabled state and its opacity in step with the box.
		CheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkbtn = isChecked;
				if (checkbtn){
					conti.setEnabled(true);
					conti.setAlpha(1f);
				}else{
					conti.setEnabled(false);
					conti.setAlpha(0.5f);
				}
			}
		});

		conti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Both fields are re-read on every tap so the latest typed values are the ones
				// validated and sent.
				emailAddress = etEmailAddress.getText().toString();
				refCode = etRefCode.getText().toString();

				if (checkbtn) {

					// An empty or malformed email shows a dialog and stops; nothing is stored or
					// sent.
					if(emailAddress == null || emailAddress.isEmpty() || !A_tq.validateEmail(emailAddress)){

						Functions.showCustomDialog(Agrement.this,getResources().getString(R.string.alert_message_enter_email_for_receipt));

					}else{
						// The email goes into BaseActivity before the connectivity and field
						// checks, so it is kept even when the flow stops below.
						BaseActivity.setEmail_customer(emailAddress);
                        if (Functions.isOnline(Agrement.this)) {
                            // A missing or empty required value is reported through the same
                            // no-connection dialog as being offline.
                            if (TelcoID == null || ProductIDtelco == null|| topupAmount == null||PhoneNumber == null) {
                                Functions.showNoConnectionDialog(Agrement.this);
                            } else if ("".equals(TelcoID) || "".equals(ProductIDtelco) || "".equals(topupAmount) || "".equals(PhoneNumber)) {
                                Functions.showNoConnectionDialog(Agrement.this);
                            } else {

                                // The lock is deferred until the user dismisses the guide; each
                                // continue tap sets a fresh listener that replaces the old one, so
                                // one got-it tap starts one lock task.
                                guideshow.setVisibility(View.VISIBLE);
                                gotitb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        guideshow.setVisibility(View.GONE);
                                        new AsyncLockaStock().execute();
                                    }
                                });
                            }
						}else{
                            Functions.showNoConnectionDialog(Agrement.this);
                        }
					}
				}
			}
		});
		// When online with a held token, the lock is released in the background before going home;
		// every other case, including offline with a token, goes straight home with CLEAR_TOP and
		// finishes this activity.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(Functions.isOnline(Agrement.this)) {
                    if (Slock != null) {
                        if (Slock.equalsIgnoreCase("")) {
                            Intent intObj = new Intent(getApplicationContext(),MainTabActivity.class);
                            intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intObj);
                            Agrement.this.finish();
                        } else if (Slock.equalsIgnoreCase("anyType{}")) {
                            Intent intObj = new Intent(getApplicationContext(), MainTabActivity.class);
                            intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intObj);
                            Agrement.this.finish();
                        } else if (Slock.equalsIgnoreCase("false")) {
                            Intent intObj = new Intent(getApplicationContext(), MainTabActivity.class);
                            intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intObj);
                            Agrement.this.finish();
                        } else {
                            // A stock is locked: release it before leaving
                            new AsyncUnlockStock().execute();
                        }
                    } else {
                        Intent intObj = new Intent(getApplicationContext(), MainTabActivity.class);
                        intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intObj);
                        Agrement.this.finish();
                    }
                } else {
                    Intent intObj = new Intent(getApplicationContext(),MainTabActivity.class);
                    intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intObj);
                    Agrement.this.finish();
                }
			}
		});
	}

	/**
	 * Releases the lock named by Slock off the UI thread, then always returns to MainTabActivity
	 * and finishes this activity, since both result branches navigate the same way.
	 */
	private class AsyncUnlockStock extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialobg;
		@Override
		protected Void doInBackground(String... params) {
			UnlockAStock com1 = new UnlockAStock();
			UnlockStock = com1.getRequest(Slock);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialobg != null && progressDialobg.isShowing()) {
				progressDialobg.dismiss();
			}
			if(UnlockStock != null){
				Intent intObj = new Intent(getApplicationContext(),MainTabActivity.class);
				intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intObj);
				Agrement.this.finish();
			}else{
				Intent intObj = new Intent(getApplicationContext(),MainTabActivity.class);
				intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intObj);
				Agrement.this.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// An indeterminate spinner covers the screen until onPostExecute dismisses it.
			progressDialobg = ProgressDialog.show(Agrement.this, "", "Please wait while we cancel your request.", true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

		/**
		 * Requests a lock on the chosen telco, product and amount, passing the literal "1" as the
		 * fourth argument, and stores the returned token in Slock.
		 */
		private class AsyncLockaStock extends AsyncTask<String, Void, Void>
		{
			@Override
			protected Void doInBackground(String... params)
			{
				LockaStock com1 = new LockaStock();
				// A lock still held from an earlier tap is released first, so it does not stay reserved.
				if (Slock != null && !Slock.equals("") && !Slock.equalsIgnoreCase("anyType{}") && !Slock.equalsIgnoreCase("false")) {
					new UnlockAStock().getRequest(Slock);
				}
				// The new token replaces Slock, and its value chooses the branch taken in
				// onPostExecute.
				Slock = com1.getlock(TelcoID, ProductIDtelco, topupAmount,"1");
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// A null token is treated as a connection failure, and "anyType{}", "" or "false"
				// as out of stock; only any other value proceeds to order creation.
				if(Slock != null)
				{
					if(Slock.equalsIgnoreCase("anyType{}"))
					{
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// The alert cannot be cancelled, so OK is the only way out, and it returns
						// home and finishes this activity.
						final AlertDialog alertDialog = new AlertDialog.Builder(Agrement.this).create();
						alertDialog.setMessage("We are sorry to inform that the reload amount you have requested is currently out of stock.Kindly please choose other amount. We apologise for the inconvenience caused.");
						alertDialog.setCancelable(false);
						alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intObj = new Intent(getApplicationContext(), MainTabActivity.class);
								intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intObj);
								Agrement.this.finish();
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					}else if(Slock.equalsIgnoreCase("")){
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						final AlertDialog alertDialog = new AlertDialog.Builder(Agrement.this).create();
						alertDialog.setMessage("We are sorry to inform that the reload amount you have requested is currently out of stock.Kindly please choose other amount. We apologise for the inconvenience caused.");
						alertDialog.setCancelable(false);
						alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intObj = new Intent(getApplicationContext(), MainTabActivity.class);
								intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intObj);
								Agrement.this.finish();
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					}else if(Slock.equalsIgnoreCase("false")){
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						final AlertDialog alertDialog = new AlertDialog.Builder(Agrement.this).create();
						alertDialog.setMessage("We are sorry to inform that the reload amount you have requested is currently out of stock.Kindly please choose other amount. We apologise for the inconvenience caused.");
						alertDialog.setCancelable(false);
						alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intObj = new Intent(getApplicationContext(), MainTabActivity.class);
								intObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intObj);
								Agrement.this.finish();
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					} else {
						// The progress dialog is deliberately left showing; AsyncGetORDERid
						// dismisses it when the order request returns.
						new AsyncGetORDERid().execute();
					}
				}else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Slock is now null, so a later cancel goes straight home without an unlock
					// request.
					Functions.showNoConnectionDialog(Agrement.this);
				}
			}

			@Override
			protected void onPreExecute()
			{
				progressDialog = ProgressDialog.show(Agrement.this, "", "Please wait while we process your request.", true);
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}
		}

		/**
		 * Creates an order for the locked token using the Slock value from the lock step, with the
		 * platform argument sent as the literal "ANDRIOD".
		 */
		private class AsyncGetORDERid extends AsyncTask<String, Void, Void>
		{
			String ORderID = "false";
			@Override
			protected Void doInBackground(String... params)
			{
				New_getOrderOID com1 = new New_getOrderOID();
				ORderID = com1.getOrderID(TelcoID, ProductIDtelco, topupAmount, Slock, PhoneNumber, "ANDRIOD",emailAddress,refCode);
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null, "" or "false" response shows the no-connection dialog and leaves the
				// user here with the lock still in Slock, so cancel releases it, and so does a new
				// lock attempt before requesting again.
				if(ORderID != null)
				{
					if (ORderID.equalsIgnoreCase("")) {
						
						Functions.showNoConnectionDialog(Agrement.this);
					}
					else if (ORderID.equalsIgnoreCase("false")) {
					
						Functions.showNoConnectionDialog(Agrement.this);
					}else {
				// Response is "orderId[,username[,password]]"
				String [] items = ORderID.split(",");
				// Example: "123,user1,pw" gives orderid "123", Username "user1" and Password "pw",
				// while "123" alone leaves both credentials empty.
				String orderid=""+items[0];
				String Username="";
				String Password="";
				if(items.length>1)
				{
					Username=""+items[1];
				}
				if(items.length>2)
				{
					Password=""+items[2];
				}

				// All purchase values go into BaseActivity static state for the payment screens;
				// topupAmount is stored twice, as B and J, and serviceCharge is always "0" here.
				BaseActivity.setAgreeA(ProductIDtelco);
				BaseActivity.setAgreeB(topupAmount);
				BaseActivity.setAgreeC(AmountID);
				BaseActivity.setAgreeD(PhoneNumber);
				BaseActivity.setAgreeE(serviceCharge);
				BaseActivity.setAgreeF(Slock);
				BaseActivity.setAgreeG(orderid);
				BaseActivity.setAgreeH(Username);
				BaseActivity.setAgreeI(Password);
				BaseActivity.setAgreeJ(topupAmount);
				BaseActivity.setAgreeK(otherTelco);
				BaseActivity.setAgreeL(ProductTelcoName);

				BaseActivity.setStoreOrderID(orderid);

				// This activity is not finished before the payment choice screen opens, so it
				// stays in the task behind it.
				Intent i = new Intent(Agrement.this,ActivityChoice.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
					}
				}else {
						Functions.showNoConnectionDialog(Agrement.this);
				}
			}

			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}
		}

	}
