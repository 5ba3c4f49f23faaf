/*
 * Turns a list of ad entries into rows, each showing one ad image. Each getView call inflates a
 * new flipper_container row, adds it to the adapter's single ViewFlipper and asks the shared
 * Universal Image Loader to load that entry's ad image into the row. A progress bar in the row is
 * shown when loading starts and hidden when it completes, fails or is cancelled. The display
 * options are built once in the constructor and reused for every row. The loader must already be
 * initialised before getView runs, which the Application class does in its onCreate.
 */
package com.pelneno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelneno.mobilereload.myumobile.data.AdsObject;
import com.pelneno.mobilereload.umobiletopup.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Adapter over AdsObject items. Each row inflates flipper_container, adds it to pushFlipper (the
 * adapter's own ViewFlipper) and loads the row's ad image into it.
 */
public class AdvertismentAdapter extends ArrayAdapter<AdsObject> {

    DisplayImageOptions options;
    ArrayList<AdsObject> listData;
    Context context;
    /**
     * Created once per adapter instance in the constructor; each getView call adds one more child
     * to it.
     */
    ViewFlipper pushFlipper;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private static LayoutInflater inflater = null;
    private ImageLoadingListener imageListener;

    public AdvertismentAdapter(Context context, int resource,
                               ArrayList<AdsObject> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listData = objects;
        pushFlipper = new ViewFlipper(context);
        // A gallery icon stands in while loading, on failure and for an empty URI, and loaded
        // images are cached in memory and on disc so a row shown again skips the download.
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
        View view;

        // The inflater field is static, so every instance of this adapter shares it; it is fetched
        // again from this adapter's context at the start of each call.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // The view is inflated anew on every call and convertView is not reused; with a null root,
        // the layout_ attributes of the XML root are not applied.
        view = inflater.inflate(R.layout.flipper_container, null);
        // The new row becomes a child of pushFlipper before it is returned.
        pushFlipper.addView(view);

        ImageView imgAds = (ImageView) view.findViewById(R.id.imgAds);
        TextView txtAds = (TextView) view.findViewById(R.id.txtAds);

        // The flipper advances every 3000 ms, which is 3 seconds, and the interval is set and
        // flipping restarted on every call.
        pushFlipper.setFlipInterval(3000);
        pushFlipper.startFlipping();
        // Declared final so the anonymous listener below can capture it, which means each listener
        // only changes the progress bar of its own row.
        final ProgressBar loads = ((ProgressBar) view.findViewById(R.id.imgProgress));

        // The list passed to super is the same one indexed here, so position is always within the
        // range ArrayAdapter reports.
        imageLoader.displayImage(listData.get(position).getAdImage(),
                imgAds, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                loads.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                loads.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                loads.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                loads.setVisibility(View.GONE);
            }

        });

        return view;
    }

}
