/*
 * Fetches the service fee for the current order and payment type, shows the convenience fee and
 * total, and stores that total globally for ActivityPlaceOrder. AsyncShowFeeWS shows a progress
 * dialog, calls GetServiceFee off the UI thread and parses the comma-separated reply in
 * onPostExecute. Both buttons set store type "2" before navigating, which makes ActivityPlaceOrder
 * hide its address layouts. Being offline, or receiving an empty, "false", unparsable or too-low
 * reply, leads to exitByBackKey.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.myumobile.webservices.GetServiceFee;
import com.pelneno.mobilereload.umobiletopup.R;

public class ActivityShowFee extends BaseActivity{

	RelativeLayout btnProceed, btnCancel;
	TextView tvShowFee1, tvShowFee2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_showfee);
		
		btnProceed = (RelativeLayout) findViewById(R.id.btn04_proceed);
		btnCancel = (RelativeLayout) findViewById(R.id.btn04_cancel);
		
		// textview
		tvShowFee1 = (TextView) findViewById(R.id.tv01_text1);
		tvShowFee2 = (TextView) findViewById(R.id.tv01_text2);	
		
		// proceed next page
		btnProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
							
				// go to order page
				BaseActivity.setStoreType("2");
				Intent data = new Intent(ActivityShowFee.this, ActivityPlaceOrder.class);
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(data);
			}
		});
		
		// cancel button
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Cancel returns to ActivityPayment; a total already stored by AsyncShowFeeWS
				// stays in BaseActivity.
				BaseActivity.setStoreType("2");
				Intent data = new Intent(ActivityShowFee.this, ActivityPayment.class);
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(data);
			}
		});
		
		// check connection
		if (Functions.isOnline(ActivityShowFee.this)) {
			AsyncShowFeeWS taskOrigin = new AsyncShowFeeWS();
			taskOrigin.execute();
		} else {
			// show dialog
			exitByBackKey();
		}		
	}
	
	/***
	 * Show an error dialog and redirect to the main tab
	 */
	protected void exitByBackKey() {		  
		// The dialog cannot be cancelled; OK clears back to MainTabActivity and finishes this
		// screen.
		new AlertDialog.Builder(this)
		  .setCancelable(false)
		  .setMessage(R.string.error_msg_redirect)
  		  .setPositiveButton("OK", new DialogInterface.OnClickListener() {		
  			@Override
  			public void onClick(DialogInterface arg0, int arg1) {
				Intent data = new Intent(ActivityShowFee.this, MainTabActivity.class);
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(data);
				
				finish();
  			}
  		}).show();
	}
	
	/***
	 * Get Service Fee
	 *
	 */
	private class AsyncShowFeeWS extends AsyncTask<String, Void, Void>{
		
		String jsonStr = "";
		ProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground(String... params) {
			String orderId = BaseActivity.getStoreOrderID();
			String paymentId = BaseActivity.getPaymentType();
			// Every request from this screen sends the fixed service id "2".
			String serviceId = "2";
			
			GetServiceFee getServiceFee = new GetServiceFee();
			jsonStr = getServiceFee.getFee(orderId, paymentId, serviceId);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
				
			// textview
			tvShowFee1 = (TextView) findViewById(R.id.tv01_text1);
		    tvShowFee2 = (TextView) findViewById(R.id.tv01_text2);	
		    
			// The loading dialog goes whatever the reply.
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}

			// A null, empty or literal "false" reply counts as a failed call.
			if(jsonStr != null && 
					!jsonStr.equalsIgnoreCase("") && 
					!jsonStr.equalsIgnoreCase("false")){
				try
				{
					// Fields 0 to 2 must parse as numbers, and fields 3 and 4 must exist, or the
					// exception is caught below. For example, "1.00,0.50,31.50,x,y" with a reload
					// amount of "30" passes, stores "31.5" and shows 0.50 and 31.50.
					String [] str = jsonStr.split(",");
					Double upayMobileFee = Double.parseDouble(str[0]);
					Double convenienceFee = Double.parseDouble(str[1]);
					Double upayMobileTotal = Double.parseDouble(str[2]);
					String gst = str[3];
					String totalCharge = str[4];
					
					// check for setting the total amount
					if(upayMobileTotal >= Double.parseDouble(BaseActivity.getReloadAmt())){
						
					} else {
						// The total is rejected: nothing is stored or shown.
						exitByBackKey();
						return;
					}
					
					// set to global
					BaseActivity.setTotalAmount(Double.toString(upayMobileTotal));
					
					String chargedTxt = getResources().getString(R.string.chargeded_text);
					String feeTxt = getResources().getString(R.string.feecharge_text);
					String totalTxt = getResources().getString(R.string.totalcharged_text);
					String gstTxt = getResources().getString(R.string.gst_text);
					
					// String.format without a locale uses the device's default locale for the
					// decimal separator.
					tvShowFee1.setText(chargedTxt + 
										 String.format("%.2f", convenienceFee) + 
										 feeTxt);
				    tvShowFee2.setText(totalTxt +  
						 String.format("%.2f", upayMobileTotal) + 
						 gstTxt);
					
				}
				
				catch(Exception e)
				{
					e.printStackTrace();
					exitByBackKey();
				}
			} else {
				// show dialog
				exitByBackKey();
			}			
		}
		@Override
		protected void onPreExecute() {			
			// The dialog is created on the UI thread before doInBackground starts, so
			// onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(ActivityShowFee.this, "", "Loading ...");			
		}
	}
}
