/*
 * First screen of the flow, offering top-up amounts for one telco fixed in code. onCreate sets the
 * telco code, name, id and sub flag, hands an image address and name to BaseActivity, styles the
 * page, and shows only the first three amount buttons. Each amount button opens EnterPhoneNumber
 * with its own pair of A_MainGlobalV values plus the telco extras. A CheckVersionTask started at
 * the end of onCreate posts the installed version name to a service and may show an update dialog.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.controller.ServiceHandlerFCM;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Set as constants in onCreate and copied into every EnterPhoneNumber intent under the keys
     * that screen reads.
     */
    String ProductTelco, ProductTelcoId, ProductTelcoName, ProductTelcoSub;
    ImageView icontop, linebtm;
    TextView selectTopup;
    LinearLayout pagelayout;
    TextView tvShowTelco;

    ImageView topupBTN1, topupBTN2, topupBTN3, topupBTN4, topupBTN5;
    String response = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mr_alltelcofirstpage);
        icontop = (ImageView) findViewById(R.id.imageViewd);
        linebtm = (ImageView) findViewById(R.id.imageViewc);
        selectTopup = (TextView) findViewById(R.id.TextView01);
        pagelayout = (LinearLayout) findViewById(R.id.LinearView01);
        topupBTN1 = (ImageView) findViewById(R.id.imageView2);
        topupBTN2 = (ImageView) findViewById(R.id.imageView6);
        topupBTN3 = (ImageView) findViewById(R.id.imageView3);
        topupBTN4 = (ImageView) findViewById(R.id.imageView02);
        topupBTN5 = (ImageView) findViewById(R.id.imageView06);
        topupBTN1.setVisibility(View.VISIBLE);
        topupBTN2.setVisibility(View.VISIBLE);
        topupBTN3.setVisibility(View.VISIBLE);
        topupBTN4.setVisibility(View.VISIBLE);


        ProductTelco = "7";
        ProductTelcoName = "UMOBILE";
        ProductTelcoId = "5";
        ProductTelcoSub = "false";

            // Passes the product image address and the same name shown below to static setters on
            // BaseActivity.
            BaseActivity.setReloadImage("http://203.0.113.10/mobile_app/mobile_reload/mr_umobile.png");
            BaseActivity.setReloadName("UMOBILE");


        tvShowTelco = (TextView) findViewById(R.id.tv1);
        tvShowTelco.setText(ProductTelcoName);

        // Always true, since ProductTelco is set to "7" just above; it sets the images of the
        // first three buttons and hides the fourth and fifth, overriding the visibility set
        // earlier.
        if (ProductTelco.equalsIgnoreCase("7")) {
            icontop.setImageResource(R.drawable.logo_bgumobile);
            linebtm.setImageResource(R.drawable.line_orange);
            pagelayout.setBackgroundResource(R.drawable.bgpage);
            selectTopup.setTextColor(getResources().getColor(R.color.black));

            topupBTN1.setImageResource(R.drawable.rm10c);
            topupBTN2.setImageResource(R.drawable.rm30c);
            topupBTN3.setImageResource(R.drawable.rm50c);
            topupBTN1.setVisibility(View.VISIBLE);
            topupBTN2.setVisibility(View.VISIBLE);
            topupBTN3.setVisibility(View.VISIBLE);
            topupBTN4.setVisibility(View.GONE);
            topupBTN5.setVisibility(View.GONE);
        }

        topupBTN1 = (ImageView) findViewById(R.id.imageView2);
        // In EnterPhoneNumber, "YourKeyName" becomes ToPUPAmount and "product" becomes AmountID,
        // which are later forwarded as "topupAmount" and "AmountID".
        topupBTN1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ProductTelco.equalsIgnoreCase("7"))
                {
                    Intent intObj = new Intent(MainActivity.this,EnterPhoneNumber.class);
                    intObj.putExtra("YourKeyName", A_MainGlobalV.bu);
                    intObj.putExtra("product", A_MainGlobalV.umobileid10);
                    intObj.putExtra("ProducttelcO", ProductTelco);
                    intObj.putExtra("TelcoID", ProductTelcoId);
                    intObj.putExtra("TelcoName", ProductTelcoName);
                    intObj.putExtra("TelcoSuB", ProductTelcoSub);
                    // If an EnterPhoneNumber is already in the task, the activities above it are
                    // cleared instead of another copy being stacked on top.
                    intObj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intObj.putExtra("EXIT", true);
                    startActivity(intObj);
                }

            }
        });

        // Same launch as the first button but with the second pair of A_MainGlobalV values.
        topupBTN2 = (ImageView) findViewById(R.id.imageView6);
        topupBTN2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ProductTelco.equalsIgnoreCase("7"))
                {
                    Intent intObj = new Intent(MainActivity.this,EnterPhoneNumber.class);
                    intObj.putExtra("YourKeyName", A_MainGlobalV.cu);
                    intObj.putExtra("product", A_MainGlobalV.umobileid30);
                    intObj.putExtra("ProducttelcO", ProductTelco);
                    intObj.putExtra("TelcoID", ProductTelcoId);
                    intObj.putExtra("TelcoName", ProductTelcoName);
                    intObj.putExtra("TelcoSuB", ProductTelcoSub);
                    intObj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intObj.putExtra("EXIT", true);
                    startActivity(intObj);
                }

            }
        });

        // Same launch with the third pair of values.
        topupBTN3 = (ImageView) findViewById(R.id.imageView3);
        topupBTN3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ProductTelco.equalsIgnoreCase("7"))
                {
                    Intent intObj = new Intent(MainActivity.this,EnterPhoneNumber.class);
                    intObj.putExtra("YourKeyName", A_MainGlobalV.du);
                    intObj.putExtra("product", A_MainGlobalV.umobileid50);
                    intObj.putExtra("ProducttelcO", ProductTelco);
                    intObj.putExtra("TelcoID", ProductTelcoId);
                    intObj.putExtra("TelcoName", ProductTelcoName);
                    intObj.putExtra("TelcoSuB", ProductTelcoSub);
                    intObj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intObj.putExtra("EXIT", true);
                    startActivity(intObj);
                }
            }
        });

        // This button is hidden by the branch above, so its listener fires only if the view is
        // made visible again.
        topupBTN4 = (ImageView) findViewById(R.id.imageView02);
        topupBTN4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ProductTelco.equalsIgnoreCase("7"))
                {
                    Intent intObj = new Intent(MainActivity.this,EnterPhoneNumber.class);
                    intObj.putExtra("YourKeyName", A_MainGlobalV.eu);
                    intObj.putExtra("product", A_MainGlobalV.umobileid100);
                    intObj.putExtra("ProducttelcO", ProductTelco);
                    intObj.putExtra("TelcoID", ProductTelcoId);
                    intObj.putExtra("TelcoName", ProductTelcoName);
                    intObj.putExtra("TelcoSuB", ProductTelcoSub);
                    intObj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intObj.putExtra("EXIT", true);
                    startActivity(intObj);
                }

            }
        });

        topupBTN5 = (ImageView) findViewById(R.id.imageView06);
        topupBTN5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Sends the installed version to the version API; an old version gets the update dialog.
        new CheckVersionTask().execute();
    }

    /**
     * Shows error_msg in a dialog that can only be left through OK, which then runs the normal
     * back action.
     */
    protected void exitByBackKey() {

        AlertDialog alertbox = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.error_msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        onBackPressed();
                    }
                })

                .show();
    }

    /**
     * The network call runs in doInBackground and its raw result is kept in jsonStr for
     * onPostExecute, which parses it on the main thread.
     */
    private class CheckVersionTask extends AsyncTask <Void, Void, Void> {

        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            PackageInfo pInfo = null;
            try {
                pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The version name is sent as "app_version" next to a fixed "application_id".
            String version = pInfo.versionName;

            // Making a request to url and getting response
            ServiceHandlerFCM sh = new ServiceHandlerFCM();
            List <NameValuePair> parse = new ArrayList <NameValuePair>();
            parse.add(new BasicNameValuePair("app_version", version));
            parse.add(new BasicNameValuePair("application_id", "17"));
            // POSTs the two form pairs through ServiceHandlerFCM; the returned string is only
            // stored here and parsed after the task finishes.
            jsonStr = sh.makeServiceCall("https://fcm.topup-server.example/api/check_version",
                    ServiceHandlerFCM.POST, parse);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            JSONObject jsonObject;
            // With no response string nothing is shown.
            if (jsonStr != null) {
                try {
                    jsonObject = new JSONObject(jsonStr);

                    // The dialog appears only when "result" is "false" and "errMsg" is "Old
                    // Version", both compared ignoring case. {"result":"false","errMsg":"Old
                    // Version"} shows it, {"result":"true"} does nothing, and a missing key throws
                    // JSONException, which is caught below.
                    if (jsonObject.getString("result").equalsIgnoreCase("false")) {
                        if (jsonObject.getString("errMsg").equalsIgnoreCase("Old Version")) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                public void run() {
                                    // Shows a dialog with the app title and the app's store page
                                    // address as arguments.
                                    Functions.showCustomDialog3(getContext(), "U Mobile Top-up", "https://play.google.com/store/apps/details?id=com.pelneno.mobilereload.umobiletopup");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
