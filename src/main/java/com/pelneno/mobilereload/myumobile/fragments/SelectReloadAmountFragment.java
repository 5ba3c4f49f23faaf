/*
 * Shows the reload amount choices for one carrier and starts the phone number entry screen with
 * the chosen product. onCreateView inflates the layout and fixes the carrier fields. It publishes
 * the reload image and name through BaseActivity's static setters, styles the page, shows three
 * amount buttons, hides the other two and attaches a click listener to each button. Each listener
 * packs the same carrier extras plus a per-button pair of values from A_MainGlobalV into an Intent
 * for EnterPhoneNumber. The hosting context must implement OnFragmentInteractionListener: onAttach
 * enforces this and onDetach clears the reference.
 */
package com.pelneno.mobilereload.myumobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneno.mobilereload.myumobile.A_MainGlobalV;
import com.pelneno.mobilereload.myumobile.BaseActivity;
import com.pelneno.mobilereload.myumobile.EnterPhoneNumber;
import com.pelneno.mobilereload.umobiletopup.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SelectReloadAmountFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SelectReloadAmountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SelectReloadAmountFragment extends Fragment {
    /**
     * Bundle keys that newInstance uses to store its arguments and that onCreate uses to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; they stay null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host callback set in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;


    private ImageView icontop, linebtm;
    private TextView selectTopup, tvShowTelco;
    private ImageView topupBTN1, topupBTN2, topupBTN3, topupBTN4, topupBTN5;
    private LinearLayout pagelayout;

    /**
     * Carrier values assigned in onCreateView and read by each button listener, which forwards
     * them as Intent extras.
     */
    private String ProductTelco, ProductTelcoId, ProductTelcoName, ProductTelcoSub;


    /**
     * The system needs a public no-argument constructor to re-create a fragment, so values go
     * through the arguments Bundle in newInstance instead.
     */
    public SelectReloadAmountFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SelectReloadAmountFragment.
     */
    public static SelectReloadAmountFragment newInstance(String param1, String param2) {
        // Arguments set here survive re-creation of the fragment, unlike constructor parameters.
        SelectReloadAmountFragment fragment = new SelectReloadAmountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created with the constructor directly has no arguments, so the fields keep
        // their null defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.mr_alltelcofirstpage, container, false);


        icontop = (ImageView) view.findViewById(R.id.imageViewd);
        linebtm = (ImageView) view.findViewById(R.id.imageViewc);
        selectTopup = (TextView) view.findViewById(R.id.TextView01); //select topup
        pagelayout = (LinearLayout) view.findViewById(R.id.LinearView01);//page

        topupBTN1 = (ImageView) view.findViewById(R.id.imageView2);
        topupBTN2 = (ImageView) view.findViewById(R.id.imageView6);
        topupBTN3 = (ImageView) view.findViewById(R.id.imageView3);
        topupBTN4 = (ImageView) view.findViewById(R.id.imageView02);
        topupBTN5 = (ImageView) view.findViewById(R.id.imageView06);

        // These are made visible first; the carrier branch below then sets the final visibility of
        // each button.
        topupBTN1.setVisibility(View.VISIBLE);
        topupBTN2.setVisibility(View.VISIBLE);
        topupBTN3.setVisibility(View.VISIBLE);
        topupBTN4.setVisibility(View.VISIBLE);

        // These are fixed values, so ProductTelco is always "7" here. The branch below and the
        // check in each listener therefore always take the carrier path.
        ProductTelco = "7";
        ProductTelcoName = "UMOBILE";
        ProductTelcoId = "5";
        ProductTelcoSub = "false";


        // The static setters store the image and name that ActivityChoice later reads back to
        // build its order summary.
        BaseActivity.setReloadImage("http://203.0.113.10/mobile_app/mobile_reload/mr_umobile.png");
        BaseActivity.setReloadName("UMOBILE");

        if (ProductTelco.equalsIgnoreCase("7"))
        //UMOBILE
        {
            icontop.setImageResource(R.drawable.logo_bgumobile);
            linebtm.setImageResource(R.drawable.line_orange);
            pagelayout.setBackgroundResource(R.drawable.bgpage);


            selectTopup.setTextColor(getResources().getColor(R.color.black));

            topupBTN1.setImageResource(R.drawable.rm10c); //rm 10
            topupBTN2.setImageResource(R.drawable.rm30c); //rm 30
            topupBTN3.setImageResource(R.drawable.rm50c); //rm 50

            // Three amounts are offered for this carrier. The fourth and fifth buttons are hidden,
            // though the fourth still gets a listener below.
            topupBTN1.setVisibility(View.VISIBLE);
            topupBTN2.setVisibility(View.VISIBLE);
            topupBTN3.setVisibility(View.VISIBLE);
            topupBTN4.setVisibility(View.GONE);
            topupBTN5.setVisibility(View.GONE);
        }

        // This looks up the same view already held in the field, so the listener goes on the
        // button styled above.
        topupBTN1 = (ImageView) view.findViewById(R.id.imageView2); //rm 10
        topupBTN1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ProductTelco.equalsIgnoreCase("7"))
                {
                    // Every button sends the same carrier code, id, name and sub flag. Only
                    // "YourKeyName" and "product" differ per button; for example, this button
                    // sends A_MainGlobalV.umobileid10 as "product".
                    Intent intent = new Intent(getContext(),
                            EnterPhoneNumber.class);
                    intent.putExtra("YourKeyName", A_MainGlobalV.bu);
                    intent.putExtra("product", A_MainGlobalV.umobileid10);
                    intent.putExtra("ProducttelcO",ProductTelco);
                    intent.putExtra("TelcoID", ProductTelcoId);
                    intent.putExtra("TelcoName", ProductTelcoName);
                    intent.putExtra("TelcoSuB", ProductTelcoSub);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if EnterPhoneNumber is already in the task,
                    // the activities above it are closed and this intent goes to that instance
                    // instead of a second one being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });

        topupBTN2 = (ImageView) view.findViewById(R.id.imageView6); //rm 30
        topupBTN2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (ProductTelco.equalsIgnoreCase("7"))
                {

                    Intent intent = new Intent(getContext(),
                            EnterPhoneNumber.class);
                    // Same extras as the first button, except that this one sends A_MainGlobalV.cu
                    // and umobileid30.
                    intent.putExtra("YourKeyName", A_MainGlobalV.cu);
                    intent.putExtra("product", A_MainGlobalV.umobileid30);
                    intent.putExtra("ProducttelcO", ProductTelco);
                    intent.putExtra("TelcoID", ProductTelcoId);
                    intent.putExtra("TelcoName", ProductTelcoName);
                    intent.putExtra("TelcoSuB", ProductTelcoSub);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });

        topupBTN3 = (ImageView) view.findViewById(R.id.imageView3); //rm 50
        topupBTN3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (ProductTelco.equalsIgnoreCase("7"))
                //UMOBILE
                {
                    Intent intent = new Intent(getContext(),
                            EnterPhoneNumber.class);
                    // The third amount sends A_MainGlobalV.du and umobileid50 with the shared
                    // carrier extras.
                    intent.putExtra("YourKeyName", A_MainGlobalV.du);
                    intent.putExtra("product", A_MainGlobalV.umobileid50);
                    intent.putExtra("ProducttelcO", ProductTelco);
                    intent.putExtra("TelcoID", ProductTelcoId);
                    intent.putExtra("TelcoName", ProductTelcoName);
                    intent.putExtra("TelcoSuB", ProductTelcoSub);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });

        // This button is set to GONE for this carrier above, so it cannot be clicked while that
        // visibility holds. If shown, it would send A_MainGlobalV.eu and umobileid100.
        topupBTN4 = (ImageView) view.findViewById(R.id.imageView02); //rm 100
        topupBTN4.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (ProductTelco.equalsIgnoreCase("7"))
                //UMOBILE
                {
                    Intent intent = new Intent(getContext(),
                            EnterPhoneNumber.class);
                    intent.putExtra("YourKeyName", A_MainGlobalV.eu);
                    intent.putExtra("product", A_MainGlobalV.umobileid100);
                    intent.putExtra("ProducttelcO", ProductTelco);
                    intent.putExtra("TelcoID", ProductTelcoId);
                    intent.putExtra("TelcoName", ProductTelcoName);
                    intent.putExtra("TelcoSuB", ProductTelcoSub);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });

        topupBTN5 = (ImageView) view.findViewById(R.id.imageView06);
        topupBTN5.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });


        return view;
    }

    /**
     * Forwards the Uri to the host only while attached; before onAttach or after onDetach the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException at attach time when the host does not implement the interface,
        // so mListener is only ever set to a matching host.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer holds the host after detaching.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
