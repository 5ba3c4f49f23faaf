/*
 * Builds one list row per reload-history record. Each getView call inflates a new
 * reload_history_item and fills in the order id, telco name, amount, transaction date and status,
 * then colours the status text. The check-status and delete buttons are both tagged with the
 * record's order id. That lets click handlers find the record from the tapped view alone, without
 * needing the row position. The list stored here is the same one handed to ArrayAdapter, so
 * positions match its count.
 */
package com.pelneno.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.data.ReloadHistory;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.List;

public class ReloadHistoryAdapter extends ArrayAdapter<ReloadHistory> {

    Context context;
    List<ReloadHistory> reloadHistoryList;

    public ReloadHistoryAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ReloadHistory> objects) {
        super(context, resource, objects);
        this.context = context;
        this.reloadHistoryList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored; with a null root, the
        // attachToRoot flag has no effect.
        View rowView = layoutInflater.inflate(R.layout.reload_history_item, null, true);
        TextView tvOrderId = (TextView) rowView.findViewById(R.id.tv_order_id);
        TextView tvTelcoName = (TextView) rowView.findViewById(R.id.tv_telco_name);
        TextView tvAmount = (TextView) rowView.findViewById(R.id.tv_amount);
        TextView tvDateTransaction = (TextView) rowView.findViewById(R.id.tv_date_transaction);
        TextView tvStatus = (TextView) rowView.findViewById(R.id.tv_status);
        RelativeLayout relViewStatusBtn = (RelativeLayout) rowView.findViewById(R.id.btn_check_status);
        RelativeLayout relDeleteBtn = (RelativeLayout) rowView.findViewById(R.id.btn_delete_history);

        tvOrderId.setText(reloadHistoryList.get(position).getOrderId());
        tvTelcoName.setText(reloadHistoryList.get(position).getTelcoName());
        // The amount is shown after a currency prefix, so an amount of 30 is displayed as "RM30".
        tvAmount.setText("RM" + reloadHistoryList.get(position).getAmount());
        tvDateTransaction.setText(reloadHistoryList.get(position).getDateTransaction());
        tvStatus.setText(reloadHistoryList.get(position).getStatus());
        // Both tags hold the order id, not the position, so they remain correct if the list is
        // reordered.
        relViewStatusBtn.setTag(reloadHistoryList.get(position).getOrderId());
        relDeleteBtn.setTag(reloadHistoryList.get(position).getOrderId());

        // getStatus must not return null here, since equalsIgnoreCase is called on it. The match
        // ignores case, so "SUCCESS" and "success" both get the successful colour. Any other
        // status, such as "Pending", keeps the layout's default colour. That default only holds
        // because each row is freshly inflated.
        if (reloadHistoryList.get(position).getStatus().equalsIgnoreCase("Success")) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_history_successful));
        } else if (reloadHistoryList.get(position).getStatus().equalsIgnoreCase("Failed")) {
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_history_unsuccessful));
        }

        return rowView;
    }
}
