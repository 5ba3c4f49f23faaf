/*
 * Builds one grid cell per telco entry. Each getView call inflates a new agency_item, hides its
 * progress bar and puts the telco name in the label. It sets the bundled mr_umobile drawable only
 * when the name equals "UMOBILE", ignoring case; every other telco keeps whatever image the layout
 * declares. The list stored here is the one passed to ArrayAdapter, so positions line up with its
 * count.
 */
package com.pelneno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.data.Objectchecktelco;
import com.pelneno.mobilereload.umobiletopup.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class TelcoGridAdapter extends ArrayAdapter<Objectchecktelco> {

    DisplayImageOptions options;
    ArrayList<Objectchecktelco> listData;
    Context context;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A static field, so it is shared by every instance of this adapter and reassigned from the
     * current context on each getView call.
     */
    private static LayoutInflater inflater = null;
    private ImageLoadingListener imageListener;

    public TelcoGridAdapter(Context context, int resource,
                            ArrayList<Objectchecktelco> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listData = objects;
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(android.R.drawable.ic_menu_gallery)
                .showStubImage(android.R.drawable.ic_menu_gallery)
                .showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
                .cacheInMemory().cacheOnDisc().build();

    }

    public static class ViewHolder {
        public ImageView imgIcon;
        public TextView txtTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new cell is inflated on every call and convertView is not reused.
        View view = inflater.inflate(R.layout.agency_item, null);

        TextView text = (TextView) view.findViewById(R.id.text);

        ImageView img = (ImageView) view.findViewById(R.id.picture);

        final ProgressBar load = (ProgressBar) view
                .findViewById(R.id.imgProgress);

        // The cell never shows a loading state, since the progress bar is hidden straight after
        // inflation.
        load.setVisibility(View.GONE);


        // getTelcoName must not be null here. A name such as "Umobile" also matches, because case
        // is ignored.
        if (listData.get(position).getTelcoName().equalsIgnoreCase("UMOBILE")) {
            img.setImageResource(R.drawable.mr_umobile);
        }

        text.setText(listData.get(position).getTelcoName());

        return view;
    }

}
