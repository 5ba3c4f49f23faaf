/*
 * Binds each ReloadObject in the cart list to a row showing its name, its amount after an RM
 * prefix, and an image that the shared ImageLoader fetches from the reload's image address. A row
 * is inflated only when there is no view to recycle.
 */
package com.pelneno.mobilereload.myumobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelneno.mobilereload.myumobile.data.ReloadObject;
import com.pelneno.mobilereload.umobiletopup.R;

import java.util.ArrayList;

/**
 * Cart rows of the order summary: the reload's image, name and "RM" amount.
 */
public class PaymentAdapter2MR extends ArrayAdapter<ReloadObject> {
	Context context;
	int layoutResourceId;
	ArrayList<ReloadObject> listData;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public PaymentAdapter2MR(Context context, int layoutResourceId, ArrayList<ReloadObject> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.listData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is, because every field is set again below.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
		}
		// position indexes listData, the list passed to the constructor.
		ReloadObject reload = listData.get(position);
		((TextView) row.findViewById(R.id.tv_reload_name)).setText(reload.getReloadName());
		((TextView) row.findViewById(R.id.tv_reload_amount)).setText("RM" + reload.getReloadAmt());
		// The image loads asynchronously, so a row can appear before its picture does.
		imageLoader.displayImage(reload.getReloadImage(), (ImageView) row.findViewById(R.id.img_reload));
		return row;
	}
}
