/*
 * Answers every content query with a single row built on the caller's projection, so a test can
 * decide which number a contact lookup returns; inserts, updates and deletes change nothing.
 */
package com.pelneno.mobilereload.myumobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The phone book's side of the contact picker: one picked phone row. */
public class ContactsStub extends ContentProvider {
    /**
     * Read at each query, so a test sets it before delivering a picker result; being static, it
     * carries over between tests.
     */
    static String number = "";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // MatrixCursor needs one value per column, so the projection must name exactly two
        // columns, the number first.
        cursor.addRow(new Object[]{number, 2});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
