/*
 * Keeps a local record of reload transactions in one SQLite table, using Android's
 * SQLiteOpenHelper, which calls onCreate when the database file is first opened and onUpgrade when
 * DATABASE_VERSION rises. Each write method opens the writable database, inserts, updates or
 * deletes rows matched on order_id, and then closes it. The read methods return either one order
 * as a map keyed by column names or every row as ReloadHistory objects. Both readers fetch columns
 * by position 1 to 5, so they depend on the column order in the CREATE statement.
 */
package com.pelneno.mobilereload.myumobile.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelneno.mobilereload.myumobile.data.ReloadHistory;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    private Context context;

    private static final String DATABASE_NAME = "myReloadDB";
    /**
     * Raising this number makes onUpgrade run on existing installs, and onUpgrade discards every
     * stored transaction.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_TABLE = "transactions";

    /**
     * INTEGER PRIMARY KEY makes this column SQLite's rowid, so addOrder can leave it out and still
     * get a fresh id for each row.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_TELCO_NAME = "telco_name";
    private static final String KEY_DATE_TRANSACTION = "date_transaction";
    private static final String KEY_AMOUNT= "amount";
    private static final String KEY_STATUS= "status";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions the readers use: id 0, order_id 1, telco_name 2,
        // date_transaction 3, amount 4, status 5. Amount is TEXT, so it is stored and compared as
        // a string.
        String CREATE_TRANSACTIONS_TABLE =
                "CREATE TABLE " + DATABASE_TABLE + "(" +
                        KEY_ID + " INTEGER PRIMARY KEY, " +
                        KEY_ORDER_ID + " TEXT, " +
                        KEY_TELCO_NAME + " TEXT, " +
                        KEY_DATE_TRANSACTION + " TEXT, " +
                        KEY_AMOUNT + " TEXT, " +
                        KEY_STATUS + " TEXT )";


        db.execSQL(CREATE_TRANSACTIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The table is dropped and recreated empty, with no copying of old rows into the new
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }

    public void addOrder(String orderId, String telcoName, String date, String amount, String status){

        SQLiteDatabase db = this.getWritableDatabase();

        // Normalises the meridiem marker, so "3:05 p.m." is stored as "3:05 PM". A null date
        // throws NullPointerException here, before anything is written.
        String tempDate = date.replace("a.m.", "AM").replace("p.m.", "PM");

        ContentValues values = new ContentValues();
        values.put(KEY_ORDER_ID, orderId);
        values.put(KEY_TELCO_NAME, telcoName);
        values.put(KEY_DATE_TRANSACTION, tempDate);
        values.put(KEY_AMOUNT, amount);
        values.put(KEY_STATUS, status);

        // order_id has no unique constraint, so adding the same order twice gives two rows, and
        // later updates or deletes on that id affect both. The result of insert, which is -1 on
        // failure, is not checked.
        db.insert(DATABASE_TABLE, null, values);

        db.close();
    }

    /**
     * Sets both status and date. Unlike addOrder, this date is stored exactly as passed, without
     * the a.m./p.m. replacement.
     */
    public void updateOrder(String orderId, String date, String status){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);
        values.put(KEY_DATE_TRANSACTION, date);

        try {
            // Changes every row whose order_id equals the argument. When no row matches, nothing
            // changes and no error is raised.
            db.update(DATABASE_TABLE, values, KEY_ORDER_ID + " = ?",
                    new String[] { orderId });

            db.close();
        } catch (Exception ex){
            // The exception is printed and not rethrown, so callers cannot tell whether the update
            // took place.
            ex.printStackTrace();
        }
    }

    /**
     * Changes only the status and leaves the stored date as it was.
     */
    public void updateOrder(String orderId, String status){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);

        try {
            db.update(DATABASE_TABLE, values, KEY_ORDER_ID + " = ?",
                    new String[] { orderId });

            db.close();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes every row with this order id. An unknown id deletes nothing.
     */
    public void deleteOrder(String orderId){

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(DATABASE_TABLE, KEY_ORDER_ID + " = ?",
                new String[] { orderId });

        db.close();
    }

    /**
     * Returns a map keyed by the same column-name constants used for storage. The order_id entry
     * is filled even when no row exists.
     */
    public HashMap<String, String> getOrder(String orderId){

        HashMap<String, String> orderData = new HashMap<String, String>();

        String queryString = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                KEY_ORDER_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryString, new String[] { orderId });

        // With no match, the map holds the given orderId plus four empty strings, not nulls.
        String orderIdData = orderId, telcoName = "", dateTransaction = "", amountData = "", statusData = "";

        // With no matching row the defaults above are returned.
        if (cursor !=null && cursor.moveToFirst()){
            // If several rows share the order id, only the first row the query yields is used.
            orderIdData = cursor.getString(1);
            telcoName = cursor.getString(2);
            dateTransaction = cursor.getString(3);
            amountData = cursor.getString(4);
            statusData = cursor.getString(5);
        }
        if (cursor != null) {
            cursor.close();
        }

        orderData.put(KEY_ORDER_ID, orderIdData);
        orderData.put(KEY_TELCO_NAME, telcoName);
        orderData.put(KEY_DATE_TRANSACTION, dateTransaction);
        orderData.put(KEY_AMOUNT, amountData);
        orderData.put(KEY_STATUS, statusData);

        return orderData;
    }

    /**
     * Builds one ReloadHistory per row in the order SQLite returns them. There is no ORDER BY
     * clause, and an empty table gives an empty list.
     */
    public ArrayList<ReloadHistory> getAllHistory(){

        ArrayList<ReloadHistory> listHistory = new ArrayList<>();

        String queryString = "SELECT * FROM " + DATABASE_TABLE ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryString, null);

        if (cursor.moveToFirst()) {
            do {
                // The try sits inside the loop, so a row that fails to convert is skipped and the
                // remaining rows are still read.
                try {
                    ReloadHistory historyObject = new ReloadHistory();
                    historyObject.setOrderId(cursor.getString(1));
                    historyObject.setTelcoName(cursor.getString(2));
                    historyObject.setDateTransaction(cursor.getString(3));
                    historyObject.setAmount(cursor.getString(4));
                    historyObject.setStatus(cursor.getString(5));

                    listHistory.add(historyObject);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listHistory;
    }
}
