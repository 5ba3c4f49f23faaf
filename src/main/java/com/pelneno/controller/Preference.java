package com.pelneno.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * Static helpers over SharedPreferences files named by package_name, opened with MODE_PRIVATE.
 */
public class Preference {

    /**
     * Returned when the file can't be opened or the key is absent, so a stored "notexist" can't be
     * told apart from a missing key.
     */
    public final static String NOEXIST = "notexist";

    /**
     * commit writes synchronously and blocks the caller until the value is on disk.
     */
    public static void setPreference(String setPreferenceName, String setPreferenceValue, Context con, String package_name) {
        SharedPreferences preferences = con.getSharedPreferences(package_name, Context.MODE_PRIVATE);// create
        // shared
        // preference
        preferences.edit().putString(setPreferenceName, setPreferenceValue)
                .commit();// write data to preference
    }

    public static String getPreference(String PreferenceName, Context con, String package_name) {
        SharedPreferences preferences = null;
        String status;
        try {
            preferences = con.getSharedPreferences(package_name, Context.MODE_PRIVATE);// open
            // preference,create
            // if
            // can't
            // found
        } catch (Exception e) {
            Log.e("StringPreference", "Shared Preference exception", e);
        }
        // preferences is null only when getSharedPreferences threw above.
        if (preferences == null)
            status = NOEXIST;
        else
            status = preferences.getString(PreferenceName, NOEXIST);// retreive
        // value
        // from
        // file,return
        // notexist
        // if
        // can't
        // found
        return status;// return either notexist or actual data
    }

    public static void setPreferenceBoolean(String setPreferenceName,
                                            boolean setPreferenceValue, Context con, String package_name) {
        SharedPreferences preferences = con.getSharedPreferences(package_name,
                Context.MODE_PRIVATE);// create shared preference
        preferences.edit().putBoolean(setPreferenceName, setPreferenceValue)
                .commit();// write data to preference
    }

    /**
     * false is returned both when the file can't be opened and when the key is missing, so it
     * can't be told apart from a stored false.
     */
    public static boolean getPreferenceBoolean(String PreferenceName, Context con, String package_name) {
        SharedPreferences preferences = null;
        boolean status;
        try {
            preferences = con.getSharedPreferences(package_name, Context.MODE_PRIVATE);
            // open
            // preference,create
            // if
            // can't
            // found
        } catch (Exception e) {
            Log.e("BooleanPreference", "Shared Preference exception", e);
        }
        if (preferences == null)
            status = false;
        else
            status = preferences.getBoolean(PreferenceName, false);
        // retreive
        // value
        // from
        // file,return
        // false
        // if
        // can't
        // found
        return status;// return either false or true
    }

    /**
     * Clears only the Activity's own preferences file from getPreferences, not the package_name
     * files used above. con must be an Activity or the cast throws ClassCastException. It always
     * returns false.
     */
    public static boolean clearAllSharedPreference(Context con) {
        SharedPreferences preferences = ((Activity) con).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        // lists the shared preference files without touching them
        File prefsdir = new File(con.getApplicationInfo().dataDir,
                "shared_prefs");
        if (prefsdir.exists() && prefsdir.isDirectory()) {
            String[] list = prefsdir.list();
            for (int i = 0; i < list.length; i++) {

            }
        }

        return false;
    }
}
