/*
 * Shows an order summary for the selected reload and lets the user continue to payment. onCreate
 * reads the order ID, reload name, image and amount from BaseActivity's static state. When all
 * four are set, it replaces the shared reload list with one ReloadObject built from them and shows
 * it through PaymentAdapter2MR. Otherwise it shows a blocking dialog that returns to
 * MainTabActivity. The continue layout sets the store type to "2" before opening ActivityPayment.
 */
package com.pelneno.mobilereload.myumobile.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.myumobile.PaymentAdapter2MR;
import com.pelneno.mobilereload.myumobile.data.ReloadObject;
import com.pelneno.mobilereload.umobiletopup.R;

public class ActivityChoice extends BaseActivity {
	Button btnWith ;
	RelativeLayout btnWithout;
	TextView tvOrder;
	ListView listview;
	PaymentAdapter2MR  paymentSummaryAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myreload_choice);
		
		
		
		btnWith = (Button) findViewById(R.id.btn01_continue1);
		btnWithout = (RelativeLayout) findViewById(R.id.btn01_continue2);
		tvOrder = (TextView) findViewById(R.id.tv01_order);
		listview = (ListView) findViewById(R.id.listView1)  ;
		
		btnWithout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// The store type is written to BaseActivity's static state before ActivityPayment
				// starts, so it is in place when that screen opens.
				BaseActivity.setStoreType("2");
			
				Intent data = new Intent(ActivityChoice.this, ActivityPayment.class);
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(data);
			}
		});
		
	
		// Each of the four values is checked in turn, and any null one leads to the redirect
		// dialog instead of a summary.
		if  	(  (BaseActivity.getStoreOrderID() != null   ) ) {
		  if (  BaseActivity.getReloadName() != null   ) {
			tvOrder.setText("Order ID : " + BaseActivity.getStoreOrderID());
		 
			//ADD CART 
			if	(BaseActivity.getReloadObjectList().size()	>0)
			{	BaseActivity.getReloadObjectList().clear();}
				
 			if (BaseActivity.getReloadImage() != null  )   { 
 				if ( BaseActivity.getReloadAmt() != null )
 				{
 				
			 		ReloadObject rObject = new ReloadObject();
			 		rObject.setReloadName(BaseActivity.getReloadName());
			 		rObject.setReloadImage(BaseActivity.getReloadImage());
			 		rObject.setReloadAmt(BaseActivity.getReloadAmt());
			 		
			 		BaseActivity.getReloadObjectList().add(rObject);
					// Each entry of the shared list becomes one row using the payment2_mr layout.
					paymentSummaryAdapter = new PaymentAdapter2MR(this, R.layout.payment2_mr, BaseActivity.getReloadObjectList() );
					listview.setAdapter(paymentSummaryAdapter);
					 
					Functions.setListViewHeightBasedOnChildren( listview );
				 
 				}
 				else {exitByBackKey(); }
 			}
 			else {exitByBackKey(); }
		 } 
		  else {exitByBackKey(); }
		}else {exitByBackKey(); }
	}
	
	/**
	 * The dialog cannot be cancelled, so the only way out is OK. OK opens MainTabActivity with
	 * CLEAR_TOP and finishes this screen.
	 */
	protected void exitByBackKey() 
	{
		  new AlertDialog.Builder(this)
	      .setCancelable( false )
	      .setMessage(R.string.error_msg_redirect)
	      .setPositiveButton("OK", new DialogInterface.OnClickListener()
	      {
	          public void onClick(DialogInterface arg0, int arg1) 
	          { 			        	
	        	Intent data = new Intent(ActivityChoice.this, MainTabActivity.class);
        		data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(data);

	        	  // Finishing removes this screen from the back stack, so going back does not
	        	  // return to the incomplete summary.
	        	  ActivityChoice.this.finish();
	        	  
	          }        	     	  
	      }).show();
	}
}
