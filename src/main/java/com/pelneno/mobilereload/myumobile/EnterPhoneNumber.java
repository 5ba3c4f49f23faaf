/*
 * Screen where the user supplies the phone number to top up after choosing an amount. onCreate
 * reads the product and telco extras from the launching intent and prefills the field with the
 * last number saved for this telco name. It also loads the history sets from shared preferences
 * and binds history1 as autocomplete suggestions. A number can be typed, picked from a suggestion,
 * or chosen from contacts through the phone-book button, which leads to onActivityResult and then
 * showSelectedNumber. The submit handler records the text in history1, checks its length, saves
 * the telco/number pair and opens ConfirmPhoneNumber; onStop writes the history sets back.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Preference;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EnterPhoneNumber extends BaseActivity {

	/**
	 * phone1, hint, phoneNolist and the local textViewAcc are all found by R.id.phone1, so they
	 * are the same view; text set through one shows through all.
	 */
	EditText phone1;
	EditText hint;
	/**
	 * Filled from the "YourKeyName" extra and forwarded unchanged to ConfirmPhoneNumber as
	 * "topupAmount".
	 */
	String ToPUPAmount;
	TextView enterphoneNo, text15;
	ImageView icontop, linebtm;
	LinearLayout pagelayout;
	/**
	 * Dialog messages: the first is shown for empty input, the second for input shorter than 10
	 * characters after trimming.
	 */
	String enterphoneNo1, enterphoneNo2;
	String productTelCo;
	String ProductTelcoId, ProductTelcoName, ProductTelcoSub;
	String AmountID;
	RelativeLayout btnCtlr5, phonebok;
	String PhoneNumber;
	TextView tvShowTelco;

	/**
	 * One map per contact phone row, with keys "Name" and "Phone", appended by PopulatePeopleList.
	 */
	private ArrayList<Map<String, String>> mPeopleList;
	private AutoCompleteTextView phoneNolist;

	/**
	 * Preferences file and keys that onCreate reads the history sets from and savePrefs writes
	 * them back to.
	 */
	public static final String PREFS_NAME = "PingmobilePrefs";
	public static final String PREFS_SEARCH_HISTORY1 = "MobileSearchHistory1";
	public static final String PREFS_SEARCH_HISTORY2 = "MobileSearchHistory2";
	public static final String PREFS_SEARCH_HISTORY3 = "MobileSearchHistory3";
	public static final String PREFS_SEARCH_HISTORY4 = "MobileSearchHistory4";

	/**
	 * history1 holds the entries added on Enter or on submit and is the source of the suggestion
	 * list.
	 */
	private Set <String> history1;
	private Set <String> history2;
	private Set <String> history3;
	private Set <String> history4;

	private SharedPreferences settings;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mr_enterphoneno);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		phoneNolist = (AutoCompleteTextView) findViewById(R.id.phone1);
		phonebok = (RelativeLayout) findViewById(R.id.phoneboo);
		phonebok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks a contacts picker for a single phone row; the chosen row's Uri comes back
				// to onActivityResult with request code 1.
				Intent pickContactIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				startActivityForResult(pickContactIntent, 1);

			}
		});

		icontop = (ImageView) findViewById(R.id.imageViewd);
		linebtm = (ImageView) findViewById(R.id.imageViewc);
		enterphoneNo = (TextView) findViewById(R.id.textView4);
		pagelayout = (LinearLayout) findViewById(R.id.LinearViewBG);
		phone1 = (EditText) findViewById(R.id.phone1);
		btnCtlr5 = (RelativeLayout) findViewById(R.id.button1);
		btnCtlr5.setOnClickListener(new ButtonClickHandler());
		text15 = (TextView) findViewById(R.id.textView3);
		hint = (EditText) findViewById(R.id.phone1);

		Intent gettelcoID = getIntent();
		ToPUPAmount = gettelcoID.getStringExtra("YourKeyName");
		AmountID = gettelcoID.getStringExtra("product");
		productTelCo = gettelcoID.getStringExtra("ProducttelcO");
		ProductTelcoId = gettelcoID.getStringExtra("TelcoID");
		ProductTelcoName = gettelcoID.getStringExtra("TelcoName");
		ProductTelcoSub = gettelcoID.getStringExtra("TelcoSuB");

		enterphoneNo1 = getResources().getString(R.string.enterphoneno1);
		enterphoneNo2 = getResources().getString(R.string.enterphoneno2);

		tvShowTelco = (TextView) findViewById(R.id.tv1);
		tvShowTelco.setText(ProductTelcoName);

		// The stored value has the form "name,number", written by the submit handler under the
		// telco name as key; the code treats "notexist" as no saved entry.
		String check_history = Preference.getPreference(ProductTelcoName, EnterPhoneNumber.this, "Mobile_History");
		String history_agencyName = "";
		String history_Phonenumber = "";
		if (!check_history.equalsIgnoreCase("notexist")) {
			String[] separated = check_history.split(",");
			// Example: "Telco,0123456789" splits into a name and a number, and the number is used
			// only if the name matches ProductTelcoName ignoring case. A value with no comma gives
			// one part, so the number stays "" and the field is cleared.
			if (separated.length > 0) {
				history_agencyName = separated[0];
			}
			if (separated.length > 1) {
				history_Phonenumber = separated[1];
			}
			if (history_agencyName.equalsIgnoreCase(ProductTelcoName)) {
				phone1.setText(history_Phonenumber);
			}
		}

		icontop.setImageResource(R.drawable.icon57);
		linebtm.setImageResource(R.drawable.line_yellow);
		pagelayout.setBackgroundResource(R.drawable.bgpage);
		enterphoneNo.setTextColor(getResources().getColor(R.color.black));

		hint.setHint("ie:018xxxxxxx");

		final AutoCompleteTextView textViewAcc = (AutoCompleteTextView) findViewById(R.id.phone1);
		// Only a key-down of Enter adds the current text to history1 and consumes the event; the
		// key-up and every other key return false and go on to the view.
		textViewAcc.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {

						addSearchInput(textViewAcc.getText().toString(), "1");
						handled = true;
					}
				}
				return handled;
			}
		});

		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// A copy: the set that preferences return must not be changed, or the changed set is not saved.
		history1 = new HashSet <String>(settings.getStringSet(PREFS_SEARCH_HISTORY1, new HashSet <String>()));
		history2 = settings.getStringSet(PREFS_SEARCH_HISTORY2, new HashSet <String>());
		history3 = settings.getStringSet(PREFS_SEARCH_HISTORY3, new HashSet <String>());
		history4 = settings.getStringSet(PREFS_SEARCH_HISTORY4, new HashSet <String>());

		// Must come after history1 is assigned, since the adapter is built from that set.
		setAutoCompleteSource("1");
		setAutoCompleteSource("2");
		setAutoCompleteSource("3");
		setAutoCompleteSource("4");

	}

	/**
	 * Reads every phone row from the contacts provider and stores each name with its number
	 * stripped of whitespace, hyphens and parentheses; the cursor is closed once all rows are
	 * read.
	 */
	public void PopulatePeopleList()
	{
		Cursor people = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

		while (people.moveToNext())
		{
			String contactName = people.getString(indexName);
			String contactNumber = people.getString(indexNumber);
			// Example: "+60 12-345 (67)" becomes "+601234567"; the plus sign is kept here.
			String phonenew = contactNumber.replaceAll("[\\s\\- ()]", "");

			Map <String, String> NamePhoneType = new HashMap <String, String>();

			NamePhoneType.put("Name", contactName);
			NamePhoneType.put("Phone", phonenew);

			mPeopleList.add(NamePhoneType);
		}
		people.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a returned intent carrying a Uri is read; the query asks for the number and its
		// type, and only the first row is used.
		if (data != null) {
			Uri uri = data.getData();

			if (uri != null) {
				Cursor c = null;
				try {
					c = getContentResolver().query(uri, new String[] {
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE,
					},
							null, null, null);

					if (c != null && c.moveToFirst()) {
						String number = c.getString(0);
						int type = c.getInt(1);
						showSelectedNumber(type, number);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}

	public void showSelectedNumber(int type, String number) {
		// Also removes plus signs and asterisks. Example: "+60 12-345 6789" becomes "60123456789",
		// and the branch below turns it into "0123456789", which passes the 10-character check.
		String numberphone = number.replaceAll("[\\s\\- +*()]", "");

		// Drop a leading country code digit "6"
		if (numberphone.startsWith("6")) {

			phoneNolist.setText(numberphone.substring(1));

		} else {

			phoneNolist.setText(numberphone);

		}
	}

	/**
	 * Builds a new adapter from a snapshot array of history1 on each call, so an entry added later
	 * appears only after another call; only "1" is handled.
	 */
	private void setAutoCompleteSource(String sTextView) {

		if (sTextView.equalsIgnoreCase("1")) {
			AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.phone1);
			ArrayAdapter <String> adapter = new ArrayAdapter <String>(this,
					android.R.layout.simple_list_item_1, history1.toArray(new String[history1.size()]));
			textView.setAdapter(adapter);
		}

	}

	/**
	 * An entry already in history1 is ignored, so duplicates neither grow the set nor rebuild the
	 * adapter.
	 */
	private void addSearchInput(String input, String sTextView) {

		if (sTextView.equalsIgnoreCase("1")) {
			if (!history1.contains(input)) {
				history1.add(input);
				setAutoCompleteSource("1");
			}
		}

	}

	/**
	 * commit writes the four sets synchronously; history1 is a separate copy, so its additions are
	 * saved as changed.
	 */
	private void savePrefs() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putStringSet(PREFS_SEARCH_HISTORY1, history1);
		editor.putStringSet(PREFS_SEARCH_HISTORY2, history2);
		editor.putStringSet(PREFS_SEARCH_HISTORY3, history3);
		editor.putStringSet(PREFS_SEARCH_HISTORY4, history4);

		editor.commit();
	}

	/**
	 * Saving on every stop keeps entries added on this screen across restarts.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		savePrefs();
	}

	/**
	 * Submit handler: records the entry, then shows a dialog or moves on to the confirmation
	 * screen.
	 */
	public class ButtonClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			PhoneNumber = phone1.getText().toString();

			AutoCompleteTextView textView1 = (AutoCompleteTextView) findViewById(R.id.phone1);

			addSearchInput(textView1.getText().toString(), "1");

			Bundle b = new Bundle();
			b.putString("globalValue", PhoneNumber);

			// Empty input gets the first message; otherwise a trimmed length under 10 gets the
			// second, so "012345678" (9 characters) is rejected and "0123456789" goes on. Either
			// dialog can only be closed with OK, which clears the field.
			if (PhoneNumber.equals("")) {

				AlertDialog.Builder builder2 = new AlertDialog.Builder(EnterPhoneNumber.this);
				builder2.setMessage(enterphoneNo1);
				builder2.setCancelable(false);
				builder2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								phone1.setText("");
							}
						});
				AlertDialog dialog = builder2.create();
				dialog.show();

			} else if (PhoneNumber.trim().length() < 10) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(EnterPhoneNumber.this);
				builder2.setMessage(enterphoneNo2);
				builder2.setCancelable(false);
				builder2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								phone1.setText("");
							}
						});
				AlertDialog dialog = builder2.create();
				dialog.show();
			} else {

				// Stored under the telco name so the next visit with the same telco prefills this
				// number.
				String history123 = ProductTelcoName + "," + PhoneNumber;
				Preference.setPreference(ProductTelcoName, history123, EnterPhoneNumber.this, "Mobile_History");

				// The untrimmed number goes as "globalValue" in the bundle, along with the amount,
				// product and telco values received from the launching screen.
				Intent intObj2 = new Intent(getApplicationContext(), ConfirmPhoneNumber.class);
				intObj2.putExtras(b);
				intObj2.putExtra("topupAmount", ToPUPAmount);
				intObj2.putExtra("AmountID", AmountID);
				intObj2.putExtra("ProductID", productTelCo);
				intObj2.putExtra("TelcoName", ProductTelcoName);
				intObj2.putExtra("TelcoID", ProductTelcoId);
				intObj2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intObj2.putExtra("EXIT", true);
				startActivity(intObj2);
			}

		}
	}
}
