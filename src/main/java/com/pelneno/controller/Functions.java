package com.pelneno.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelneno.mobilereload.myumobile.A_tq;

/**
 * Shared helpers for the screens: connection check, the common dialogs, the screenshot saved to
 * the gallery and sizing a ListView to its rows.
 */
public class Functions {

    /**
     * True when the connectivity service reports an active, connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static void showNoConnectionDialog(Context context) {
        showCustomDialog(context, "Unable to connect to the server. Please check your internet connection and try again.");
    }

    /**
     * A message with an OK button that only closes the dialog.
     */
    public static void showCustomDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The update dialog: its Update button opens storeUrl, Later only closes it.
     */
    public static void showCustomDialog3(final Context context, String title, final String storeUrl) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("A new version of this app is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Saves a picture of the view to the gallery under the given name. Nothing is saved when the
     * view can't be captured.
     */
    public static void SnapShot(Context context, String name, View view) {
        Bitmap screenshot = A_tq.captureScreen(view);
        if (screenshot != null) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), screenshot, name, name);
        }
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows every row inside a
     * scrolling page.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
