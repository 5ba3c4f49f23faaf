/*
 * Keeps app-wide checkout state (customer email, payment type, card details, store order, reload
 * item, agreement strings, bill and reload lists) in static fields, so every screen built on this
 * class reads and writes the same values for the life of the process. Each subclass's onCreate
 * records itself as the shared context and then starts a background maintenance check. The check
 * posts to a status service and parses the JSON reply on the UI thread. If the reply's "result" is
 * anything but "false" and it carries a "maintenance_description", a dialog that cannot be
 * cancelled shows that text, and its OK button closes the current screen.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelneno.controller.ServiceHandlerFCM;
import com.pelneno.mobilereload.myumobile.data.BillObject;
import com.pelneno.mobilereload.myumobile.data.ReloadObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
    /**
     * The agree strings are stored and returned only through their static getters and setters, so
     * each value lasts across screens until it is overwritten.
     */
    private static String agreeA;
    private static String agreeB;

    /**
     * Public, yet also reached through getEmail_customer and setEmail_customer; both routes touch
     * the same static field.
     */
    public static String email_customer;

    public static String payment_type_select;
    private static String agreeC;
    private static String agreeD;
    private static String agreeE;
    private static String agreeF;
    private static String agreeG;
    private static String agreeH;
    private static String agreeI;
    private static String agreeJ;
    private static String agreeK;
    private static String agreeL;
    public static String PAY_TYPE_FPX = "FPX";
    public static String PAY_TYPE_CREDIT = "CREDIT";
    public static String PAY_TYPE_DEBIT = "DEBIT";


    /**
     * Shared by every screen; addBill appends to whichever list setBillList last installed.
     */
    private static ArrayList<BillObject> billList = new ArrayList<BillObject>();
    private static ArrayList<ReloadObject> ReloadObjectList = new ArrayList<ReloadObject>();

    /**
     * Holds the BaseActivity whose onCreate ran most recently; the maintenance check reads it when
     * the reply arrives rather than the activity that started the request.
     */
    private static Context context;

    private static String totalAmount;

    public static int SERVICE_CHARGE = 0;
    private static String cardChoice;
    private static String cardNumber;
    private static String cardCVV;
    private static String cardName;
    private static String cardExpire;
    private static String cardType;

    private static String storeType;
    private static String storeOrderID;
    private static String reloadImage;
    private static String reloadName;
    private static String reloadAmt;
    private static String paymentType;
    private static String serviceId;
    public static int selected = 0;

    public static String getEmail_customer() {
        return email_customer;
    }



    public static void setEmail_customer(String email_customer) {
        BaseActivity.email_customer = email_customer;
    }

    public static String getPayment_type_select() {
        return payment_type_select;
    }

    public static void setPayment_type_select(String payment_type_select) {
        BaseActivity.payment_type_select = payment_type_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the task starts, so getContext in onPostExecute points at this activity
        // unless another BaseActivity is created before the reply arrives.
        BaseActivity.setContext(this);

        super.onCreate(savedInstanceState);
        // Runs on every screen creation, so each new screen queries the service again.
        new checkmaintainance().execute();

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Appends without checking for duplicates, so the same bill added twice is listed twice.
     */
    public static void addBill( BillObject bill){

        BaseActivity.getBillList().add( bill );
    }


    public static ArrayList<BillObject> getBillList() {
        return billList;
    }

    /**
     * Replaces the list reference; lists that callers got earlier from getBillList stay detached.
     * A null argument makes a later addBill throw NullPointerException.
     */
    public static void setBillList(ArrayList<BillObject> billList) {
        BaseActivity.billList = billList;
    }


    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        BaseActivity.context = context;
    }



    public static String getTotalAmount() {
        return totalAmount;
    }

    public static void setTotalAmount(String totalAmount) {
        BaseActivity.totalAmount = totalAmount;
    }


    public static String getCardChoice() {
        return cardChoice;
    }

    public static void setCardChoice(String cardChoice) {
        BaseActivity.cardChoice = cardChoice;
    }

    public static String getCardNumber() {
        return cardNumber;
    }

    public static void setCardNumber(String cardNumber) {
        BaseActivity.cardNumber = cardNumber;
    }

    public static String getCardName() {
        return cardName;
    }

    public static void setCardName(String cardName) {
        BaseActivity.cardName = cardName;
    }

    public static String getCardCVV() {
        return cardCVV;
    }

    public static void setCardCVV(String cardCVV) {
        BaseActivity.cardCVV = cardCVV;
    }

    public static String getCardExpire() {
        return cardExpire;
    }

    public static void setCardExpire(String cardExpire) {
        BaseActivity.cardExpire = cardExpire;
    }

    public static String getCardType() {
        return cardType;
    }

    public static void setCardType(String cardType) {
        BaseActivity.cardType = cardType;
    }


    public static String getStoreType() {
        return storeType;
    }

    public static void setStoreType(String storeType) {
        BaseActivity.storeType = storeType;
    }

    public static String getStoreOrderID() {
        return storeOrderID;
    }

    public static void setStoreOrderID(String storeOrderID) {
        BaseActivity.storeOrderID = storeOrderID;
    }

    public static String getReloadImage() {
        return reloadImage;
    }

    public static void setReloadImage(String reloadImage) {
        BaseActivity.reloadImage = reloadImage;
    }

    public static String getReloadName() {
        return reloadName;
    }

    public static void setReloadName(String reloadName) {
        BaseActivity.reloadName = reloadName;
    }

    public static String getReloadAmt() {
        return reloadAmt;
    }

    public static void setReloadAmt(String reloadAmt) {
        BaseActivity.reloadAmt = reloadAmt;
    }


    public static String getAgreeA() {
        return agreeA;
    }

    public static void setAgreeA(String agreeA) {
        BaseActivity.agreeA = agreeA;
    }

    public static String getAgreeB() {
        return agreeB;
    }

    public static void setAgreeB(String agreeB) {
        BaseActivity.agreeB = agreeB;
    }

    public static String getAgreeC() {
        return agreeC;
    }

    public static void setAgreeC(String agreeC) {
        BaseActivity.agreeC = agreeC;
    }

    public static String getAgreeD() {
        return agreeD;
    }

    public static void setAgreeD(String agreeD) {
        BaseActivity.agreeD = agreeD;
    }

    public static String getAgreeE() {
        return agreeE;
    }

    public static void setAgreeE(String agreeE) {
        BaseActivity.agreeE = agreeE;
    }

    public static String getAgreeF() {
        return agreeF;
    }

    public static void setAgreeF(String agreeF) {
        BaseActivity.agreeF = agreeF;
    }

    public static String getAgreeG() {
        return agreeG;
    }

    public static void setAgreeG(String agreeG) {
        BaseActivity.agreeG = agreeG;
    }

    public static String getAgreeH() {
        return agreeH;
    }

    public static void setAgreeH(String agreeH) {
        BaseActivity.agreeH = agreeH;
    }

    public static String getAgreeI() {
        return agreeI;
    }

    public static void setAgreeI(String agreeI) {
        BaseActivity.agreeI = agreeI;
    }

    public static String getAgreeJ() {
        return agreeJ;
    }

    public static void setAgreeJ(String agreeJ) {
        BaseActivity.agreeJ = agreeJ;
    }

    public static String getAgreeK() {
        return agreeK;
    }

    public static void setAgreeK(String agreeK) {
        BaseActivity.agreeK = agreeK;
    }

    public static String getAgreeL() {
        return agreeL;
    }

    public static void setAgreeL(String agreeL) {
        BaseActivity.agreeL = agreeL;
    }


    public static ArrayList<ReloadObject> getReloadObjectList() {
        return ReloadObjectList;
    }

    /**
     * Replaces the shared reload list reference; it does not copy the list it is given.
     */
    public static void setReloadObjectList(ArrayList<ReloadObject> reloadObjectList) {
        ReloadObjectList = reloadObjectList;
    }



    public static String getPaymentType() {
        return paymentType;
    }

    public static void setPaymentType(String paymentType) {
        BaseActivity.paymentType = paymentType;
    }


    public static String getServiceId() {
        return serviceId;
    }

    public static void setServiceId(String serviceId) {
        BaseActivity.serviceId = serviceId;
    }


    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException. The isFinishing
     * check skips the dialog when the activity is already closing, because its window is being
     * torn down.
     */
    public static void mainainceexit(final Context context, final String message) {
        ((BaseActivity) context).runOnUiThread(new Runnable() {

            public void run() {
                if (!((BaseActivity) context).isFinishing()) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    // Not cancellable, so the back key cannot dismiss it; OK is the only way out.
                    alertDialog.setCancelable(false);

                    alertDialog.setTitle("Maintenance Break!");
                    alertDialog.setMessage(message);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        // OK finishes the activity and then removes the dialog, so the user cannot
                        // stay on the screen during maintenance.
                        public void onClick(DialogInterface dialog, int which) {

                            ((BaseActivity) context).finish();
                            alertDialog.dismiss();

                        }
                    });

                    alertDialog.show();
                }
            }

        });
    }

    /**
     * Inner, non-static task, so it holds a reference to the activity that started it. jsonStr
     * starts as "" and is replaced by the service reply in the background.
     */
    private class checkmaintainance extends AsyncTask<String, Void, Void> {

        String jsonStr = "";

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(String... arg0) {

            ServiceHandlerFCM sh = new ServiceHandlerFCM();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Sent as a form parameter in the POST; the raw reply is kept in jsonStr for
            // onPostExecute.
            nameValuePairs.add(new BasicNameValuePair("application_id", "17"));
            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall("https://fcm.reload-status.example/api/check_maintenance", ServiceHandlerFCM.POST, nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null reply skips parsing entirely; an empty string reaches the JSONObject
            // constructor and fails with JSONException, which the catch below logs.
            if (jsonStr != null) {

                try {
                    JSONObject resultObj = new JSONObject(jsonStr);

                    // A missing "result" key throws JSONException. Any other value counts as
                    // maintenance: {"result":"TRUE"} and {"result":"1"} both pass, while
                    // {"result":"False"} stops here.
                    if (!(resultObj.getString("result") + "").equalsIgnoreCase("false")) {

                        // Without a description, no dialog appears even when result is not
                        // "false".
                        if (resultObj.has("maintenance_description")) {

                            String maintenance_description = resultObj.getString("maintenance_description");
                            // Shows the dialog on the most recently registered activity, not
                            // necessarily the one that started this task.
                            mainainceexit(BaseActivity.getContext(), maintenance_description);
                        }

                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, and the screen stays usable.
                    e.printStackTrace();
                }

            }

        }
    }
}
