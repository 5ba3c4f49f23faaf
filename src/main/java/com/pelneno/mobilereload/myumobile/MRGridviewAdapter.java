/*
 * Array adapter that draws each MRAgencyObject as a grid cell showing only its icon. A row is
 * inflated from mr_agency_item only when no recycled view is passed in. Its views are cached in an
 * AgencyHolder stored as the row's tag, so a recycled row only has its image swapped.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.mobilereload.umobiletopup.R;

import java.util.ArrayList;

public class MRGridviewAdapter extends ArrayAdapter<MRAgencyObject> {
	Context context;
	ArrayList<MRAgencyObject> listData;

	
	public MRGridviewAdapter(Context context, int layoutResourceId,
			ArrayList<MRAgencyObject> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.listData = data;
	}

	@Override
	public int getCount() {
		// The count comes from the list given to the constructor, read again on each call.
		return this.listData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			// The context passed in must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.mr_agency_item, parent, false);

			AgencyHolder holder = new AgencyHolder();
			holder.imgIcon = (ImageView) row
					.findViewById(R.id.grid_item_image);

			holder.txtTitle = (TextView) row.findViewById(R.id.grid_item_label);
			// The label is hidden on every inflated row, so only the image is visible.
			holder.txtTitle.setVisibility(View.GONE);
			holder.imgIcon.setImageResource(listData.get(position).getIcon());

			row.setTag(holder);
		} else {
			AgencyHolder holder = (AgencyHolder) row.getTag();
			holder.imgIcon.setImageResource(listData.get(position).getIcon());
		}

		return row;
	}

	static class AgencyHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}
