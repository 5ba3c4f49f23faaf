/*
 * Shows the order summary and lets the user apply a voucher before handing off to the payment web
 * screen. It reads the total, customer email, card choice and store type from static state on
 * BaseActivity. RequestVoucher calls the voucher web service on a worker thread and writes the
 * reply into this activity's fields. The place button later reads priceAfterDisc from those fields
 * and copies it into the global total before starting ActivityUpayMobilePaymentWeb. A missing,
 * empty or zero total, or a missing card choice, goes through exitByBackKey, which blocks on a
 * dialog and then returns to MainTabActivity.
 */
package com.pelneno.mobilereload.myumobile.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.myumobile.webservices.VoucherCodeWS;
import com.pelneno.mobilereload.umobiletopup.R;

import java.text.DecimalFormat;

public class ActivityPlaceOrder extends BaseActivity {
	RelativeLayout btnPlace,layoutStep2, layoutStep3,layout01,layout02,layout03,layout04;
	TextView tbShowPayment, tvEditShip, tvEditBill, tvEditPayment, tvShowShip,
			tvShowBill, tvTotal,tvCalculate,tvShowEmail;
	EditText etCouponCode;
	LinearLayout llCouponForm;
	String sCombineShipAddress, sCombineBillAddress;	
	View line1,line2,line3,line4;
	/**
	 * Written by RequestVoucher.doInBackground on the worker thread and read in onPostExecute on
	 * the UI thread once the call has returned.
	 */
	String response = "";
	/**
	 * Sent unchanged with every voucher request; no method in this class assigns it.
	 */
	String discountType = "1";
	String requestStatus ="";
	String voucherCode = "";
	String price = "";
	/**
	 * Stays empty until a voucher request succeeds, and the place button overrides the global
	 * total only when it is non-empty.
	 */
	String priceAfterDisc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_order);

		btnPlace = (RelativeLayout) findViewById(R.id.btn03_place);
		layoutStep2 = (RelativeLayout) findViewById(R.id.layoutstep2);
		layoutStep3 = (RelativeLayout) findViewById(R.id.layoutstep3);

		// get edit text view
		tvEditShip = (TextView) findViewById(R.id.tv03_shipedit);
		tvEditBill = (TextView) findViewById(R.id.tv03_billedit);
		tvEditPayment = (TextView) findViewById(R.id.tv03_payedit);

		// get show text view
		tvShowShip = (TextView) findViewById(R.id.tv03_ship);
		tvShowBill = (TextView) findViewById(R.id.tv03_bill);
		tbShowPayment = (TextView) findViewById(R.id.tv03_payment);
		tvShowEmail = (TextView) findViewById(R.id.tv03_Email);
		tvTotal = (TextView) findViewById(R.id.tv03_total);
		tvCalculate = (TextView) findViewById(R.id.tv_calculate);
		etCouponCode = (EditText) findViewById(R.id.et_coupon_code);
		llCouponForm = (LinearLayout) findViewById(R.id.ll_coupon_form);

		// check the total amount, redirect if missing or zero
		if (BaseActivity.getTotalAmount() != null) {
			String gstVlue = BaseActivity.getTotalAmount();
			if (gstVlue != null) {
				if (gstVlue.equalsIgnoreCase("")) {
					exitByBackKey();
				} else if (Double.parseDouble(gstVlue) == 0) {
					exitByBackKey();
				} else {					
					DecimalFormat form = new DecimalFormat("0.00");
					tvTotal.setText("RM" +
							  form.format(Double.parseDouble(BaseActivity.getTotalAmount())));
				}
			} else {
				exitByBackKey();
			}
		} else {
			exitByBackKey();
		}

		// get UI layout
		layout01 = (RelativeLayout) findViewById(R.id.layoutShip); 
		layout02 = (RelativeLayout) findViewById(R.id.layoutShipWord); 
		layout03 = (RelativeLayout) findViewById(R.id.layoutBill); 
		layout04 = (RelativeLayout) findViewById(R.id.layoutBillWord);
		
		line1 = findViewById(R.id.line2);
		line2 = findViewById(R.id.line4);
		line3 = findViewById(R.id.line5);
		line4 = findViewById(R.id.line6);
		
		// show email
		tvShowEmail.setText(BaseActivity.getEmail_customer());
		
		// store type "3" shows the shipping and billing address layouts,
		// otherwise only the payment step is shown
		if (BaseActivity.getStoreType().equalsIgnoreCase("3")) {
			
			// show layouts
			layout01.setVisibility(View.VISIBLE);
			layout02.setVisibility(View.VISIBLE);
			layout03.setVisibility(View.VISIBLE);
			layout04.setVisibility(View.VISIBLE);
			
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			
			layoutStep3.setVisibility(View.VISIBLE);
			layoutStep2.setVisibility(View.GONE);
			
		} else {	
			// hide layouts
			layout01.setVisibility(View.GONE);
			layout02.setVisibility(View.GONE);
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.GONE);
			
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			
			layoutStep2.setVisibility(View.VISIBLE);
			layoutStep3.setVisibility(View.GONE);
		}

		// edit payment option
		tvEditPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set to payment activity
				Intent data = new Intent(ActivityPlaceOrder.this,
						ActivityPayment.class);
				// With CLEAR_TOP, an ActivityPayment already in the task is brought forward and
				// the activities above it, this one included, are finished.
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(data);
			}
		});		
		
		// check payment type and set it
		if (BaseActivity.getCardChoice() != null) {
			tbShowPayment.setText(BaseActivity.getCardChoice());
		} else {
			exitByBackKey();
		}

		// set to final payment web UpayMobile
		btnPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {		
				
				// use the discounted price if a voucher was applied
				if(!priceAfterDisc.equalsIgnoreCase(""))
				{
					BaseActivity.setTotalAmount(priceAfterDisc);
				}
				
				
				// check connection
				if (Functions.isOnline(ActivityPlaceOrder.this)) {
					Intent data = new Intent(ActivityPlaceOrder.this,
							ActivityUpayMobilePaymentWeb.class);
					data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(data);	
					
					// Finishing removes the summary from the back stack once the payment web
					// screen has started.
					finish();
				} else {
					// show dialog
					Functions.showNoConnectionDialog(ActivityPlaceOrder.this);
				}
			}
		});
		
		// calculate button view
		tvCalculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				voucherCode = etCouponCode.getText()
						.toString();
				
				// check for empty string
				if (!voucherCode.equalsIgnoreCase("")) {

					// call voucher
					new RequestVoucher().execute();
				} else {
					Toast.makeText(ActivityPlaceOrder.this,
							getResources().getString(R.string.please_enter_voucher_code),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/***
	 * Show an error dialog and redirect to the main tab
	 */
	protected void exitByBackKey() {		  
		// The dialog cannot be cancelled, so OK is the only exit; it clears back to
		// MainTabActivity and finishes this screen.
		new AlertDialog.Builder(this)
		  .setCancelable(false)
		  .setMessage(R.string.error_msg_redirect)
  		  .setPositiveButton("OK", new DialogInterface.OnClickListener() {		
  			@Override
  			public void onClick(DialogInterface arg0, int arg1) {
				Intent data = new Intent(ActivityPlaceOrder.this, MainTabActivity.class);
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(data);
				
				finish();
  			}
  		}).show();
	}
	
	/***
	 * Update voucher dialog
	 * @param title
	 * @param message
	 */
	private void showVoucherDialogUpdate(String title, String message) {
		// The OK button only closes the dialog, and the caller has already updated the total text
		// before showing it.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).show();		
	}	
	
	/***
	 * Call voucher code
	 *
	 */
	private class RequestVoucher extends AsyncTask<String, Void, Void>{
		
		ProgressDialog progressDialog;
		
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ActivityPlaceOrder.this, 
					getResources().getString(R.string.loading), 
					getResources().getString(R.string.validating_voucher_code));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			VoucherCodeWS vCode = new VoucherCodeWS();
			// The reply is kept in the shared response field rather than returned, and
			// onPostExecute reads it after this method finishes.
			response = vCode.getVoucher(voucherCode, BaseActivity.getStoreOrderID(), discountType);
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			try
			{
				// The reply is split on commas. Field 0 is the status; on "false", field 3 holds
				// the message, and otherwise fields 1 to 3 are the code, price and discounted
				// price. For example, fields "ABC", "20" and "15" after a non-false status give
				// priceAfterDisc "15" and the text "RM15.00". Too few fields throw an index error,
				// which the catch below handles.
				String [] voucherArr = response.split(",");	
				requestStatus = voucherArr[0];
				
				if(requestStatus.equalsIgnoreCase("false")){
					
					String message;
					
					// check message from webservice
					if(voucherArr[3].equalsIgnoreCase("Not found")){
						message = getResources().getString(R.string.code_not_found);
					} else {
						message = voucherArr[3];
					}
					
					// check voucher availment status
					if(voucherArr[3].equalsIgnoreCase("voucherAvailed")){
						message = getResources().getString(R.string.voucher_availed);
					}
					
					// display voucher
					String title = getResources().getString(R.string.voucher_dialog_title_failed);
					showVoucherDialogUpdate(title, message);
					
					// Returning here skips super.onPostExecute and leaves priceAfterDisc holding
					// any earlier successful discount.
					return;
				} else {
					// The code kept afterwards is the one echoed by the service, not the text
					// typed into the field.
					voucherCode = voucherArr[1];
					price = voucherArr[2];
					// Parsed before it is kept, so a missing or non-numeric price leaves no total.
					Double.parseDouble(voucherArr[3]);
					priceAfterDisc = voucherArr[3];
					
					DecimalFormat form = new DecimalFormat("0.00");
					tvTotal.setText("RM" +
							  form.format(Double.parseDouble(priceAfterDisc)));
					
					String title = getResources().getString(R.string.voucher_dialog_title_success);
					String message = getResources().getString(R.string.voucher_dialog_message_success)
							+": RM"+ 
							form.format(Double.parseDouble(priceAfterDisc));
					
					// display voucher
					showVoucherDialogUpdate(title, message);
				}				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// A failed request or an incomplete answer still tells the user
				showVoucherDialogUpdate(getResources().getString(R.string.voucher_dialog_title_failed),
						getResources().getString(R.string.error_msg));
			}
			
			super.onPostExecute(result);
		}
	}
}
