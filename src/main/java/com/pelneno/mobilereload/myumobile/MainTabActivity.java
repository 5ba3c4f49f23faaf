package com.pelneno.mobilereload.myumobile;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelneno.adapter.ViewPagerAdapter;
import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.myumobile.controller.DBHelper;
import com.pelneno.mobilereload.myumobile.fragments.ReloadHistoryFragment;
import com.pelneno.mobilereload.myumobile.fragments.SelectReloadAmountFragment;
import com.pelneno.mobilereload.myumobile.webservices.GetPaymentStatus_New;
import com.pelneno.mobilereload.umobiletopup.R;

/**
 * Home screen every flow returns to: a pager with the "Reload" and "History" tabs. The history
 * rows' buttons call onCheckStatusClick and onDeleteHistoryClick (android:onClick in
 * reload_history_item), each tagged with the row's order id.
 */
public class MainTabActivity extends FragmentActivity implements SelectReloadAmountFragment.OnFragmentInteractionListener {

    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    public void onCheckStatusClick(View view) {
        new AsyncCheckStatus((String) view.getTag()).execute();
    }

    public void onDeleteHistoryClick(View view) {
        new DBHelper(this).deleteOrder((String) view.getTag());
        refreshHistory();
    }

    private void refreshHistory() {
        ReloadHistoryFragment historyFragment = viewPagerAdapter.getReloadHistoryFragment();
        if (historyFragment != null) {
            historyFragment.loadHistory();
        }
    }

    /**
     * Asks the reload-status service for one order and stores its new status: a first field "00"
     * is a success, anything else failed. The line's date (third field) replaces the stored one
     * when it has one.
     */
    private class AsyncCheckStatus extends AsyncTask<String, Void, String> {
        private final String orderId;

        AsyncCheckStatus(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(String... params) {
            return new GetPaymentStatus_New().getStatus(orderId);
        }

        @Override
        protected void onPostExecute(String reply) {
            if (reply == null || reply.equals("") || reply.equalsIgnoreCase("false")) {
                Functions.showNoConnectionDialog(MainTabActivity.this);
                return;
            }
            String[] items = reply.split(",", -1);
            String status = items[0].equals("00") ? getString(R.string.order_status_success) : "Failed";
            DBHelper dbHistory = new DBHelper(MainTabActivity.this);
            if (items.length > 2 && !items[2].equals("")) {
                dbHistory.updateOrder(orderId, items[2], status);
            } else {
                dbHistory.updateOrder(orderId, status);
            }
            refreshHistory();
        }
    }
}
