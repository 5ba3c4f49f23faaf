/*
 * Asks the user to type the phone number a second time and compares it with the number passed in
 * from the previous screen. On a match with telco, product and amount present, it saves a
 * telco-to-number history entry and opens Agrement with the top-up details. On a mismatch, a
 * dialog's OK steps back. A number can also be picked from contacts; onActivityResult removes
 * formatting and a leading "6" before putting it in the input. Numbers typed into the input feed
 * an autocomplete history set that is loaded from SharedPreferences in onCreate and written back
 * in onStop.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.controller.Preference;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfirmPhoneNumber extends BaseActivity {

    String Continuebtn, cancelbtn;
    EditText phone5;
    String PhoneNumber, PhoneNumber2, IDtelco, ProductIDtelco, ProductTelcoName, AmountID, topupAmount;
    private SharedPreferences settings;
    private Set<String> history1, history2, history3, history4;
    private AutoCompleteTextView phoneNolist;
    AlertDialog dialog;
    private SimpleAdapter listadapter;
    private ArrayList<Map<String, String>> mPeopleList;
    String confirmphoneNO1, confirmphoneNO1service;
    EditText hint;
    Button btnCtlr2;
    RelativeLayout btnCtlr, phonebok;

    LinearLayout pagelayout;
    ImageView icontop;
    ImageView linebtm;
    TextView reenterPhoneno;

    /**
     * Preferences file that holds the four history sets under the keys below.
     */
    public static final String PREFS_NAME = "PingmobilePrefs";
    public static final String PREFS_SEARCH_HISTORY1 = "MobileSearchHistory1",
            PREFS_SEARCH_HISTORY2 = "MobileSearchHistory2",
            PREFS_SEARCH_HISTORY3 = "MobileSearchHistory3",
            PREFS_SEARCH_HISTORY4 = "MobileSearchHistory4";


    TextView tvShowTelco;

    String serviceChargeresponse = "";
    /**
     * Passed to Agrement as the "service" extra; this file never changes it from "0".
     */
    String servicecharger = "0";


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_numberconfirm);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpHeight = metrics.heightPixels;
        int dpWidth = metrics.widthPixels;

        phoneNolist = (AutoCompleteTextView) findViewById(R.id.phone2);

        phonebok = (RelativeLayout) findViewById(R.id.phoneboo);
        // Opens the contact phone picker with request code 1; onActivityResult handles any result
        // that carries data, whatever its request code.
        phonebok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Launch the Phone Contact List/Address Book
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                startActivityForResult(intent, 1);

            }
        });


        // The click handler checks TelcoID, ProductID and topupAmount for null or empty before
        // moving on.
        Intent gettelcoID = getIntent();
        ProductIDtelco = gettelcoID.getStringExtra("ProductID");
        IDtelco = gettelcoID.getStringExtra("TelcoID");
        AmountID = gettelcoID.getStringExtra("AmountID");
        topupAmount = gettelcoID.getStringExtra("topupAmount");
        ProductTelcoName = gettelcoID.getStringExtra("TelcoName");
        // STEP 1: Connects to the XML View

        tvShowTelco = (TextView) findViewById(R.id.tv1);
        tvShowTelco.setText(ProductTelcoName);

        icontop = (ImageView) findViewById(R.id.imageViewd);
        linebtm = (ImageView) findViewById(R.id.imageViewc);
        reenterPhoneno = (TextView) findViewById(R.id.textView4);
        pagelayout = (LinearLayout) findViewById(R.id.LinearViewBG);
        hint = (EditText) findViewById(R.id.phone2);

        confirmphoneNO1 = getResources().getString(R.string.confirmphoneno1);
        confirmphoneNO1service = getResources().getString(R.string.servicecharge);
        Continuebtn = getResources().getString(R.string.page2_Continuebtn);
        cancelbtn = getResources().getString(R.string.cancel);
        phone5 = (EditText) findViewById(R.id.phone2);
        Bundle c = this.getIntent().getExtras();
        // Requires that the starting intent carried extras; "phone1" is only shown here, while the
        // match check reads "globalValue".
        CharSequence s2 = c.getCharSequence("phone1");
        TextView p2 = (TextView) findViewById(R.id.phoneText2);
        p2.setText(s2);

        btnCtlr = (RelativeLayout) findViewById(R.id.Button01main);
        btnCtlr.setOnClickListener(new ButtonClickHandler());


        // Entries are saved by the button handler as "telcoName,phone" under the telco name, and
        // "notexist" is treated as no entry. Example: "XYZ,0181234567" splits into
        // history_agencyName "XYZ" and history_agencyID "0181234567".
        String check_history = Preference.getPreference(ProductTelcoName, this, "Mobile_History");

        String history_agencyName = "";

        if (!check_history.equalsIgnoreCase("notexist")) {

            String[] separated = check_history.split(",");


            if (separated.length > 0) {

                history_agencyName = separated[0];
            }

            if (separated.length > 1) {

                String history_agencyID = separated[1];

            }


            if (history_agencyName.equalsIgnoreCase(ProductTelcoName)) {


            }
        }
        // Product id "7", compared case-insensitively, gets different images, background, text
        // colour and input hint.
        if (ProductIDtelco.equalsIgnoreCase("7")) {

            icontop.setImageResource(R.drawable.logo_bgc);
            linebtm.setImageResource(R.drawable.line_orange);
            pagelayout.setBackgroundResource(R.drawable.bgpage);
            reenterPhoneno.setTextColor(this.getResources().getColor(R.color.black));
            hint.setHint("018xxxxxxx");

        }

        // set AutoCompleteTextView attribute for phoneNo
        final AutoCompleteTextView textViewAcc = (AutoCompleteTextView) findViewById(R.id.phone2);
        // Enter on key-down adds the typed text to history and returns true, which consumes the
        // event so the view does not also handle Enter.
        textViewAcc.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    addSearchInput(textViewAcc.getText().toString(), "1");
                    return true;
                } else
                    return false;
            }
        });


        // retrieve the stored strings

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Each history set defaults to empty when nothing is stored under its key.
        // A copy: the set that preferences return must not be changed, or the changed set is not saved.
        history1 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY1, new HashSet<String>()));
        history2 = settings.getStringSet(PREFS_SEARCH_HISTORY2, new HashSet<String>());
        history3 = settings.getStringSet(PREFS_SEARCH_HISTORY3, new HashSet<String>());
        history4 = settings.getStringSet(PREFS_SEARCH_HISTORY4, new HashSet<String>());

        // Only "1" has a branch in setAutoCompleteSource, so the calls for "2" to "4" change
        // nothing.
        setAutoCompleteSource("1");
        setAutoCompleteSource("2");
        setAutoCompleteSource("3");
        setAutoCompleteSource("4");


    }//On Create ends here


    /**
     * Reads every contact phone row and appends a map with keys "Name" and "Phone" to mPeopleList,
     * which must already exist. Each number has whitespace, hyphens and parentheses removed but
     * keeps "+".
     */
    public void PopulatePeopleList() {
        Cursor people = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        while (people.moveToNext()) {
            String name = people.getString(indexName);
            String phonenew = people.getString(indexNumber);
            // Example: "(012) 345-6789" becomes "0123456789", and "+60 12" becomes "+6012".
            phonenew = phonenew.replaceAll("[\\s\\- ()]", "");

            Map<String, String> NamePhoneType = new HashMap<String, String>();
            NamePhoneType.put("Name", name);
            NamePhoneType.put("Phone", phonenew);
            mPeopleList.add(NamePhoneType);
        }
        people.close();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                Cursor c = null;
                try {
                    c = getContentResolver().query(uri, new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE},
                            null, null, null);

                    // Only the first row is used; column 0 is the number and column 1 its type.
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


    /**
     * Removes whitespace, hyphens, "+" and parentheses, then drops a leading "6". Example: "+60
     * 12-345 6789" becomes "60123456789" and then "0123456789". The stripped number must not be
     * empty, or substring throws StringIndexOutOfBoundsException.
     */
    public void showSelectedNumber(int type, String number) {
        String numberphone = number.replaceAll("[\\s\\- +()]", "");

        // drop the leading country-code digit
        if (numberphone.substring(0, 1).equalsIgnoreCase("6")) {

            phoneNolist.setText(numberphone.substring(1));
        } else {
            phoneNolist.setText(numberphone);

        }

    }

    //AUTO TEXT SEARCH
//    ---set the AutoCompleteTextView Adapter---
    private void setAutoCompleteSource(String sTextView) {

        // Rebuilds the adapter from history1's current contents each time it is called.
        if (sTextView.equalsIgnoreCase("1")) {
            AutoCompleteTextView textView =
                    (AutoCompleteTextView) findViewById(R.id.phone2);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, history1.toArray(new String[history1.size()]));
            textView.setAdapter(adapter);
        }
    }

    /**
     * The set already ignores duplicates; the contains check only avoids rebuilding the adapter.
     * Empty input is stored like any other string.
     */
    private void addSearchInput(String input, String sTextView) {
//		        ---only add to the history if non-existent---
        if (sTextView.equalsIgnoreCase("1")) {
            if (!history1.contains(input)) {
                history1.add(input);
                setAutoCompleteSource("1");
            }
        }
    }


    public class ButtonClickHandler implements View.OnClickListener {

        public void onClick(View view) {

            // phone5, hint, phoneNolist and textViewAcc all refer to the same R.id.phone2 view, so
            // they read the same text.
            PhoneNumber2 = phone5.getText().toString();
            AutoCompleteTextView textView1 =
                    (AutoCompleteTextView) findViewById(R.id.phone2);

            addSearchInput(textView1.getText().toString(), "1");


            // Extras of the intent that opened this screen; "globalValue" holds the first number
            // entered.
            Bundle b = getIntent().getExtras();

            final Intent intObj = new Intent(getApplicationContext(),
                    ConfirmPhoneNumber.class);
            //----Set the Data to Send-----
            final Bundle c = new Bundle();

            // The comparison below reads the typed number back from this bundle.
            c.putString("globalValue2", PhoneNumber2);


            final String checkNumber = phone5.getText().toString();
            // Set before the match check, so the global user phone holds the typed text even when
            // the numbers differ.
            A_MainGlobalV.setUserPhone(checkNumber);

            //---Add the Bundle to the Intent Object---
            intObj.putExtras(c);
            final Bundle f = new Bundle();
            f.putString("phone6", PhoneNumber2);

            // Exact and case-sensitive comparison with no trimming: "0123456789 " does not match
            // "0123456789". If "globalValue" is missing, equals returns false and one of the
            // mismatch dialogs follows.
            if (c.getString("globalValue2").equals(b.getString("globalValue"))) {
                PhoneNumber = b.getString("globalValue");
                if (IDtelco == null || ProductIDtelco == null || topupAmount == null) {
                    Functions.showNoConnectionDialog(ConfirmPhoneNumber.this);
                } else if (!"".equals(IDtelco) && !"".equals(ProductIDtelco) && !"".equals(topupAmount)) {
                    // Saved under the telco name in "Mobile_History" and read back in onCreate, so
                    // each telco keeps one latest number.
                    String historyEntry = ProductTelcoName + "," + PhoneNumber2;


                    Preference.setPreference(ProductTelcoName, historyEntry, ConfirmPhoneNumber.this, "Mobile_History");

                    Intent i = new Intent(ConfirmPhoneNumber.this, Agrement.class);

                    i.putExtra("topupAmount", topupAmount);
                    i.putExtra("product", AmountID);
                    i.putExtra("PhoneNumber", PhoneNumber);
                    i.putExtra("service", servicecharger);
                    i.putExtra("Telco", ProductIDtelco);
                    i.putExtra("TelcoName", ProductTelcoName);
                    i.putExtra("TelcoID", IDtelco);


                    // If Agrement is already in the back stack, the activities above it are
                    // removed instead of a new copy being stacked on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else {

                    Functions.showNoConnectionDialog(ConfirmPhoneNumber.this);
                }
            } else if (PhoneNumber2.trim().length() < 10) {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ConfirmPhoneNumber.this);
                builder2.setMessage(confirmphoneNO1);
                builder2.setCancelable(false);
                builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();

                    }
                });

                AlertDialog dialog = builder2.create();
                dialog.show();

            } else {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ConfirmPhoneNumber.this);
                builder2.setMessage(confirmphoneNO1);
                builder2.setCancelable(false);
                builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        onBackPressed();

                    }
                });

                AlertDialog dialog = builder2.create();
                dialog.show();
            }


        }
    }

    /**
     * Writes all four sets and commits synchronously, so the history is on disk before onStop
     * returns.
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

    @Override
    protected void onStop() {
        super.onStop();
        // Saves here so numbers added while the screen was visible survive when it is left or
        // destroyed.
        savePrefs();
    }


}
