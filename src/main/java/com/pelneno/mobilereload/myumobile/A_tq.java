/*
 * Shows the result screen after a reload payment. onCreate reads the order details from the
 * launching Intent, turning each missing extra into an empty string, and then branches on
 * PaymentStatus. A success status records the order through DBHelper, sets reply to 0 and shows a
 * success dialog whose OK button saves a screenshot. "false" shows a contact dialog, and any other
 * status shows the failure dialog and may start AsyncUnlockAStock. A second pass over the telco
 * code then fills and colours the detail views, with reply choosing between the success and
 * unsuccessful layouts.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.controller.DBHelper;
import com.pelneno.mobilereload.myumobile.webservices.UnlockAStock;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity keeps all its state in instance fields that onCreate fills once. The dialog
 * callbacks, the exit handler and the background task read those fields later, so a value changed
 * after onCreate is what they see.
 */
public class A_tq extends BaseActivity {
    /**
     * These three views are looked up in onCreate. The status branches toggle llPinNumber, the
     * layout that holds them, rather than these views themselves.
     */
    TextView tvPinSNum, tvExpDate, tvPinNum;
    /**
     * After onCreate none of the Intent-backed strings here or below is null, because each missing
     * extra is replaced with "". strType is always set to "2".
     */
    String strType, datetran, pinNumber, pinExpiredDate, pinSerialNumber;
    /**
     * data5 holds the "PhoneNumber" extra and topupAmt holds the "YourKeyName" extra. slock holds
     * the "Slock" extra, and AsyncUnlockAStock sends it when it is not empty.
     */
    String telco, ProductTelcoName, slock, TransactionNumber, data5, PInNo, ExpiredDate, Serialno, responses = "", PriceAddService;
    private Bitmap myBitmap;
    TextView setvoucherCode, AmountT, MobileT, telconame, TransactionNumbers, Statuss, thankyou1, thankyou2, Textdate;
    /**
     * unique is only assigned when both android_id and serial are non-null, so otherwise it stays
     * null. responseunlock receives the unlock reply on the background thread.
     */
    String service, serial, unique, responseunlock = "", responsVoucher = "", PaymentStatus, EmailUser, UserEmail, android_id,
            response = "", ReloadStatus, autoReloadStatus, dates, device_model, device_verso, strOrder, suces, reloadauto = "";
    ImageView ISRVE, imgLine, imgLine1, imgIcon;
    LinearLayout Telco_layout, laymain3, llPinNumber;
    RelativeLayout exit;
    TextView moreinfo, voucherCode, tvShowTelco, emailtxt, ordrID;
    ImageView btnCtlr5;
    String topupAmt, productID;
    /**
     * Sentinel for a result that is not success. Only the success path ("00", or the gateway's
     * "0") in onCreate sets it, to 0.
     * showStatusAlert, showStatusAlert3 and the layout block below all test reply == 0, so any
     * other status keeps 91 and gets the unsuccessful text.
     */
    int reply = 91;

    /**
     * Guards the success dialog so it is built once per instance, and it is cleared before the
     * dialog is shown. It is an instance field, so a recreated activity starts again with true.
     */
    private boolean checkCallpaymentStatus = true;
    private boolean requestedTwice = false;
    /**
     * Assigned inside the success OK handlers, just before it is passed to Functions.SnapShot.
     */
    private LinearLayout screenshotLayout;

    /**
     * Built while the activity is constructed, with the activity as its context. Its one use in
     * this class is addOrder in the success branch of onCreate.
     */
    DBHelper dbHistory = new DBHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call, otherwise every lookup below
        // would return null.
        setContentView(R.layout.mr_thank_you);
        ordrID = (TextView) findViewById(R.id.oderidtxt);
        voucherCode = (TextView) findViewById(R.id.vouchertext);
        setvoucherCode = (TextView) findViewById(R.id.vouchertxt);
        moreinfo = (TextView) findViewById(R.id.moreinfo);
        exit = (RelativeLayout) findViewById(R.id.exit);
        ISRVE = (ImageView) findViewById(R.id.ImageView033);
        imgLine = (ImageView) findViewById(R.id.ImageView02);
        imgIcon = (ImageView) findViewById(R.id.ImageView01);
        Telco_layout = (LinearLayout) findViewById(R.id.ScrollView01);
        laymain3 = (LinearLayout) findViewById(R.id.detailLayout);
        thankyou1 = (TextView) findViewById(R.id.TextView01);
        thankyou2 = (TextView) findViewById(R.id.TextView02);
        telconame = (TextView) findViewById(R.id.telcotxt);
        TransactionNumbers = (TextView) findViewById(R.id.tranIDtxt);
        AmountT = (TextView) findViewById(R.id.reloadtxt);
        MobileT = (TextView) findViewById(R.id.mobiletxt);
        Textdate = (TextView) findViewById(R.id.datetxt);

        // The icon and the divider image are set the same way for every status.
        imgIcon.setImageResource(R.drawable.thank_you_icon);
        imgLine.setImageResource(R.drawable.line_orange);

        tvPinSNum = (TextView) findViewById(R.id.tv_pin_sn);
        tvExpDate = (TextView) findViewById(R.id.tv_exp_date);
        tvPinNum = (TextView) findViewById(R.id.tv_pin_num);

        llPinNumber = (LinearLayout) findViewById(R.id.pinlay);

        // ANDROID_ID and Build.SERIAL can each come back null, which is why unique is only built
        // when both are present.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        serial = Build.SERIAL;
        if (android_id != null && serial != null) {
            unique = android_id + serial;
        }
        device_model = Build.MODEL;
        device_verso = Build.VERSION.RELEASE;

        strType = "2";

        // Each block that follows reads one extra and falls back to "". Later code calls
        // equalsIgnoreCase on telco, ReloadStatus and PaymentStatus, and a null value there would
        // throw a NullPointerException.
        Intent topupvalue11 = getIntent();

        if (topupvalue11.getStringExtra("PhoneNumber") != null) {
            data5 = topupvalue11.getStringExtra("PhoneNumber");
        } else {
            data5 = "";
        }
        if (topupvalue11.getStringExtra("PriceAddService") != null) {
            PriceAddService = topupvalue11.getStringExtra("PriceAddService");
        } else {
            PriceAddService = "";
        }
        if (topupvalue11.getStringExtra("YourKeyName") != null) {
            topupAmt = topupvalue11.getStringExtra("YourKeyName");
        } else {
            topupAmt = "";
        }
        if (topupvalue11.getStringExtra("product") != null) {
            productID = topupvalue11.getStringExtra("product");
        } else {
            productID = "";
        }
        if (topupvalue11.getStringExtra("transactionNumbers") != null) {
            TransactionNumber = topupvalue11.getStringExtra("transactionNumbers");
        } else {
            TransactionNumber = "";
        }
        if (topupvalue11.getStringExtra("datetrans") != null) {
            datetran = topupvalue11.getStringExtra("datetrans");
        } else {
            datetran = "";
        }
        if (topupvalue11.getStringExtra("orderID") != null) {
            strOrder = topupvalue11.getStringExtra("orderID");
        } else {
            strOrder = "";
        }
        if (topupvalue11.getStringExtra("service") != null) {
            service = topupvalue11.getStringExtra("service");
        } else {
            service = "";
        }
        if (topupvalue11.getStringExtra("PaymentStatus") != null) {
            PaymentStatus = topupvalue11.getStringExtra("PaymentStatus");
        } else {
            PaymentStatus = "";
        }
        if (topupvalue11.getStringExtra("reloadstatus") != null) {
            ReloadStatus = topupvalue11.getStringExtra("reloadstatus");
        } else {
            ReloadStatus = "";
        }
        if (topupvalue11.getStringExtra("Slock") != null) {
            slock = topupvalue11.getStringExtra("Slock");
        } else {
            slock = "";
        }
        if (topupvalue11.getStringExtra("Telco") != null) {
            telco = topupvalue11.getStringExtra("Telco");
        } else {
            telco = "";
        }
        if (topupvalue11.getStringExtra("TelcoName") != null) {
            ProductTelcoName = topupvalue11.getStringExtra("TelcoName");
        } else {
            ProductTelcoName = "";
        }
        if (topupvalue11.getStringExtra("PInnumber") != null) {
            PInNo = topupvalue11.getStringExtra("PInnumber");
        } else {
            PInNo = "";
        }
        if (topupvalue11.getStringExtra("Pinexpireddate") != null) {
            ExpiredDate = topupvalue11.getStringExtra("Pinexpireddate");
        } else {
            ExpiredDate = "";
        }
        if (topupvalue11.getStringExtra("Serialno") != null) {
            Serialno = topupvalue11.getStringExtra("Serialno");
        } else {
            Serialno = "";
        }
        if (topupvalue11.getStringExtra("pinNumber") != null) {
            pinNumber = topupvalue11.getStringExtra("pinNumber");
        } else {
            pinNumber = "";
        }
        if (topupvalue11.getStringExtra("pinExpiredDate") != null) {
            pinExpiredDate = topupvalue11.getStringExtra("pinExpiredDate");
        } else {
            pinExpiredDate = "";
        }
        if (topupvalue11.getStringExtra("pinSerialNumber") != null) {
            pinSerialNumber = topupvalue11.getStringExtra("pinSerialNumber");
        } else {
            pinSerialNumber = "";
        }
        if (topupvalue11.getStringExtra("autoReloadStatus") != null) {
            autoReloadStatus = topupvalue11.getStringExtra("autoReloadStatus");
        } else {
            autoReloadStatus = "";
        }


        // The date and the order id are written before any status check, so they appear on success
        // and failure alike.
        Textdate.setText(datetran);

        tvShowTelco = (TextView) findViewById(R.id.tv1);
        tvShowTelco.setText(ProductTelcoName);
        ordrID.setText(strOrder);

        // The more-info link opens the portal address in whichever app handles a browsable VIEW
        // intent, independently of the payment outcome.
        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.reload-portal.example/";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });


        // The order of these tests matters. "false" is checked first, so it never reaches the
        // numeric branch. Any status except "00" and "0" falls into the last else, and that
        // includes "".
        if (PaymentStatus != null) {
            if (PaymentStatus.equalsIgnoreCase("false")) {
                // For "false" no order is recorded, the pin layout keeps its inflated visibility
                // and no unlock is sent. Only the contact dialog appears.
                showStatusAlert2();
            } else if (PaymentStatus.equalsIgnoreCase("00") || PaymentStatus.equals("0")) {
                // Success is "00" from the reload back-end or "0" from the payment gateway;
                // parseInt gives 0 for both. This is the only assignment that turns the later reply
                // == 0 checks into the success layout and success messages.
                reply = Integer.parseInt(PaymentStatus);

                // The pin section is shown only on success. The last branch hides it, and the
                // "false" branch leaves it as it was inflated.
                llPinNumber.setVisibility(View.VISIBLE);
                // The order is recorded with a fixed provider label and a localized success
                // status. The stored values are the order id, the date and the amount text as
                // received. This insert is not guarded by checkCallpaymentStatus, so it runs on
                // every onCreate that sees a success status.
                dbHistory.addOrder(strOrder, "Umobile", datetran, topupAmt, getString(R.string.order_status_success));

                if (checkCallpaymentStatus) {
                    checkCallpaymentStatus = false;
                    // ReloadStatus only picks the message. "false" in any case gives the plain
                    // success text, and every other value, including "", gives the
                    // automatic-reload text. Both dialogs save the same screenshot on OK.
                    if (ReloadStatus.equalsIgnoreCase("false")) {
                        showStatusAlert();
                    } else {

                        showStatusAlert3();
                    }
                }
            } else {
                // Covers every status other than "false", "00" and "0", including "". Because reply is
                // still 91 here, showStatusAlert shows the unsuccessful message.
                llPinNumber.setVisibility(View.GONE);
                // The alert also attaches the exit view's click handler, so it is shown online or
                // offline: Back is disabled and exit is the only way out.
                showStatusAlert();
                // The unlock is attempted only when Functions.isOnline reports the activity
                // online. When it does not, the failure dialog still appears but no request is
                // made.
                if (Functions.isOnline(A_tq.this)) {

                    // release the locked stock for this failed payment
                    if (slock != null && !slock.equalsIgnoreCase("")) {
                        // execute is called without arguments, and doInBackground reads the slock
                        // field directly. A new task is created each time because an AsyncTask
                        // instance can only be executed once.
                        new AsyncUnlockAStock().execute();
                    }
                }
            }
        }

        // This second pass depends on reply having been set above. A telco value other than the
        // eight codes tested here leaves every detail view as inflated. For example, telco "4"
        // with status "00" still records the order and shows the dialog, but the amount and the
        // phone number are never filled.
        if (PaymentStatus != null) {
            // All eight telco branches apply the same settings and differ only in statement order.
            // A change to one branch has to be repeated in all eight to keep the screens
            // consistent.
            if (telco.equalsIgnoreCase("5")) {


                // reply is 0 only when PaymentStatus was "00" or "0". Both "false" and unknown statuses
                // take the else branch.
                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    // The amount is shown as the literal prefix followed by the raw extra. For
                    // example, topupAmt "30" shows "RM30", and a missing extra shows just "RM".
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    // Bold type is applied only on success. The unsuccessful branch leaves these
                    // texts in the layout's normal weight, and Textdate keeps whatever the layout
                    // set.
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    // Only the failure path replaces thankyou2's text. The two line separators add
                    // two blank lines after the message, and the success path keeps the text from
                    // the layout.
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));

                }
            } else if (telco.equalsIgnoreCase("3")) {


                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (telco.equalsIgnoreCase("2")) {

                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (telco.equalsIgnoreCase("6")) {

                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (telco.equalsIgnoreCase("7")) {
                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (telco.equalsIgnoreCase("10")) {

                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (telco.equalsIgnoreCase("11")) {
                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                }
            } else if (telco.equalsIgnoreCase("12")) {
                if (reply == 0) {
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    laymain3.setVisibility(View.VISIBLE);
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    telconame.setText(ProductTelcoName);
                    telconame.setTypeface(null, Typeface.BOLD);
                    MobileT.setTypeface(null, Typeface.BOLD);
                    AmountT.setTypeface(null, Typeface.BOLD);
                    TransactionNumbers.setTypeface(null, Typeface.BOLD);
                    Textdate.setTypeface(null, Typeface.BOLD);


                } else {
                    thankyou2.setText("Your Payment was unsuccessful." + System.getProperty("line.separator")
                            + System.getProperty("line.separator"));
                    TransactionNumbers.setVisibility(View.VISIBLE);
                    AmountT.setVisibility(View.VISIBLE);
                    MobileT.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);
                    laymain3.setVisibility(View.VISIBLE);

                    AmountT.setText("RM" + topupAmt);

                    MobileT.setText(data5);
                    TransactionNumbers.setText(TransactionNumber);
                    Telco_layout.setBackgroundResource(R.drawable.bgpage);
                    thankyou1.setTextColor(getResources().getColor(R.color.black));
                    thankyou2.setTextColor(getResources().getColor(R.color.black));
                    telconame.setText(ProductTelcoName);
                    telconame.setTextColor(getResources().getColor(R.color.orange));
                    TransactionNumbers.setTextColor(getResources().getColor(R.color.orange));
                    AmountT.setTextColor(getResources().getColor(R.color.orange));
                    MobileT.setTextColor(getResources().getColor(R.color.orange));
                }
            }
        }
    }

    /**
     * Draws the view into a new bitmap at its measured size and returns it, or returns null when
     * the view is null or drawing fails. A view that has not been measured has a width of 0, so
     * createBitmap throws, the catch logs the message, and null is returned.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                // ARGB_8888 uses four bytes per pixel. For example, a view measured at 1080 by
                // 1920 needs 1080 × 1920 × 4 = 8,294,400 bytes, about 8 MB, and an
                // OutOfMemoryError is not caught here because it is not an Exception.
                screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity",
                    "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;

    }

    /**
     * Picks the message from reply and then wires the exit view. onCreate calls it on the main
     * thread, where runOnUiThread runs the Runnable at once, so the dialog is built before
     * onCreate continues to the layout pass.
     */
    public void showStatusAlert() {
        // In the shown calls, reply is 0 only when reached from the success branch. The else-branch
        // call in onCreate always gets the unsuccessful dialog.
        if (reply == 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(A_tq.this);
                    // setCancelable(false) means Back and outside taps do not dismiss the dialog,
                    // so OK is the only way to close it. Because onBackPressed is empty, OK is
                    // also the only step that triggers the screenshot.
                    builder.setMessage("Your payment was successful.")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // save a screenshot of the confirmation page to the gallery
                            screenshotLayout = (LinearLayout) findViewById(R.id.screnshoot);
                            Functions.SnapShot(A_tq.this, datetran, screenshotLayout);
                            Functions.showCustomDialog(A_tq.this,
                                    "A screenshot of this confirmation page has been saved in your photo gallery for futher reference.");
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(A_tq.this);
                    // The failure OK handler is empty. Tapping it only closes the dialog, and the
                    // user then leaves through the exit view.
                    builder.setMessage("Your payment was unsuccessful.")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        // The exit view gets its click handler only in the alert methods. onCreate reaches one of
        // them on every status path ("false", success with the flag still true, and everything
        // else), so exit always ends up active.
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent test123 = new Intent(A_tq.this, MainTabActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainTabActivity in the task.
                // The finish() call then also removes this screen, so it cannot be returned to.
                test123.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(test123);
                finish();
            }
        });
    }

    /**
     * Unlike the other two alert methods, it does not check reply. The text is fixed, and it is
     * reached only when PaymentStatus is "false".
     */
    public void showStatusAlert2() {

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(A_tq.this);
                builder.setMessage("We are unable to process your request, please contact Customer Service at +603-55501234")
                        .setCancelable(false).setNegativeButton("Call Later", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        {
                            Intent i = new Intent(A_tq.this, MainTabActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();

                        }

                    }
                });
                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed. Tapping a dialog button
                        // also dismisses the dialog, so after returning the user is still on this
                        // screen and can use exit.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:03-55501234"));
                        startActivity(callIntent);
                    }

                });

                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent test123 = new Intent(A_tq.this, MainTabActivity.class);
                test123.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(test123);
                finish();
            }
        });
    }

    /**
     * Same structure as showStatusAlert. Only the success text differs. It is reached from the
     * success branch when reloadstatus is anything other than "false".
     */
    public void showStatusAlert3() {
        // The reply check mirrors showStatusAlert. A caller that reaches this method with reply
        // still at 91 gets the plain unsuccessful dialog instead of the reload message.
        if (reply == 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(A_tq.this);
                    builder.setMessage("Your payment was successful, Your mobile number will be reloaded automatically, Please Check Your Balance")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // save a screenshot of the confirmation page to the gallery
                            screenshotLayout = (LinearLayout) findViewById(R.id.screnshoot);
                            // As in showStatusAlert, the layout lookup and the snapshot happen
                            // when OK is tapped, once the detail views have their final texts.
                            Functions.SnapShot(A_tq.this, datetran, screenshotLayout);
                            Functions.showCustomDialog(A_tq.this,
                                    "A screenshot of this confirmation page has been saved in your photo gallery for futher reference.");
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(A_tq.this);
                    builder.setMessage("Your payment was unsuccessful.")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        // This is the same exit wiring as in the other alert methods. Each call replaces the
        // previous handler, so whichever method ran last decides where exit leads.
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent test123 = new Intent(A_tq.this, MainTabActivity.class);
                test123.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(test123);
                finish();
            }
        });
    }

    /**
     * The override does not call super, so Back does nothing. Together with the non-cancelable
     * dialogs, this leaves exit and the dialog buttons as the only ways off this screen.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }


    /**
     * Sends the unlock request off the main thread. onCreate starts it only for a non-success,
     * non-"false" status, with a non-empty slock and a device reported online.
     */
    private class AsyncUnlockAStock extends AsyncTask<String, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread. It is
         * indeterminate and blocks interaction while the request runs.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog =
                    ProgressDialog.show(A_tq.this, "",
                            "Loading...", true);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            UnlockAStock unlockAStock = new UnlockAStock();
            // The request runs on the AsyncTask worker thread, and the reply is written to the
            // activity's responseunlock field from that thread. slock is read here, so it must
            // already hold the Intent value, which onCreate guarantees.
            responseunlock = unlockAStock.getRequest(slock);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The screen unblocks whatever the unlock call returned.
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    public static boolean validateEmail(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        // The pattern is compiled again on every call. CASE_INSENSITIVE is what lets the [A-Z]
        // class accept lower-case endings such as "com".
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        // Passing a null email makes Pattern.matcher throw a NullPointerException, so callers must
        // check for null first.
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
