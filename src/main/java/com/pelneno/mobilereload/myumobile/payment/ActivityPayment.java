/*
 * Lets the user pick a payment method and then go on to the fee screen. initPaymentOption turns a
 * fixed JSON list into radio buttons whose text is the method name and whose tag is its id.
 * Choosing one stores the choice in BaseActivity's static state, including a service id of "2" and
 * a payment type constant mapped from the id. Continue opens ActivityShowFee only after a choice
 * has been made, because payment_id stays null until then.
 */
package com.pelneno.mobilereload.myumobile.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.MainTabActivity;
import com.pelneno.mobilereload.umobiletopup.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPayment extends BaseActivity {
	RadioGroup rg;
	RelativeLayout btnContinue;
	/**
	 * Null until a radio button is checked; the continue handler uses it as its guard.
	 */
	String payment_id = null;
	String cardChoice;
	String order_id;
	String paymentType;
	/**
	 * Service id stored with every selection made on this screen.
	 */
	private final String MYRELOAD = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		order_id = BaseActivity.getStoreOrderID();
		btnContinue = (RelativeLayout) findViewById(R.id.btn_continue);
		rg = (RadioGroup)findViewById(R.id.radioPay);
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Finds the checked button and reads its tag as the id string and its text as the
				// label shown to the user.
				int value = group.getCheckedRadioButtonId();
					RadioButton rbtPaymentType = (RadioButton)findViewById(value);
					payment_id = (String)rbtPaymentType.getTag();
					cardChoice = (String)rbtPaymentType.getText();
					BaseActivity.setCardChoice(cardChoice);
					BaseActivity.setPaymentType(payment_id);
					BaseActivity.setServiceId(MYRELOAD);
					// Maps ids to constants: "1" to FPX, "2" to credit and "3" to debit. Any other
					// id leaves the earlier payment type selection unchanged.
					if (payment_id.equalsIgnoreCase("1")){
						BaseActivity.setPayment_type_select(PAY_TYPE_FPX);
					}else if(payment_id.equalsIgnoreCase("2")){
						BaseActivity.setPayment_type_select(PAY_TYPE_CREDIT);
					}else if(payment_id.equalsIgnoreCase("3")){
						BaseActivity.setPayment_type_select(PAY_TYPE_DEBIT);
					}
				}
			
		});
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With no selection, a long toast asks the user to choose, and the screen stays
				// open.
				if (payment_id != null){
					Intent intent = new Intent(ActivityPayment.this, ActivityShowFee.class);
					startActivity(intent);
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "Choose Payment Type", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
		
		initPaymentOption();
	}
	
	public void initPaymentOption(){
		// Fixed list of three methods. This local variable shadows the field of the same name.
		String paymentType = "[{\"id\":1,\"name\":\"FPX\"},{\"id\":2,\"name\":\"Credit Card\"},{\"id\":3,\"name\":\"Debit Card\"}]";
		if (paymentType != null) {
			try {
				JSONArray jr = new JSONArray(paymentType);
				for (int i = 0; i < jr.length(); i++) {
					JSONObject jb = (JSONObject)jr.get(i);
					RadioGroup.LayoutParams lparams = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					RadioButton rbtPaymentType = new RadioButton(this);
					lparams.setMargins(10, 10, 10, 10);
					rbtPaymentType.setLayoutParams(lparams);
					rbtPaymentType.setText(jb.getString("name"));
					// getString turns the numeric id into text, so 1 becomes "1", which is the
					// form the checked-change listener compares against.
					rbtPaymentType.setTag(jb.getString("id"));
					rg.addView(rbtPaymentType);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same redirect as in ActivityChoice: the dialog cannot be cancelled, and OK opens
	 * MainTabActivity with CLEAR_TOP and finishes this screen.
	 */
	protected void exitByBackKey() {
		new AlertDialog.Builder(this)
				.setCancelable(false).setMessage(R.string.error_msg_redirect)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent data = new Intent(ActivityPayment.this,
								MainTabActivity.class);
						data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(data);
						ActivityPayment.this.finish();
					}
				}).show();
	}

}
