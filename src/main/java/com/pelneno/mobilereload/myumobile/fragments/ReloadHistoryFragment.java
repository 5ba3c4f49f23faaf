package com.pelneno.mobilereload.myumobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelneno.adapter.ReloadHistoryAdapter;
import com.pelneno.mobilereload.myumobile.controller.DBHelper;
import com.pelneno.mobilereload.umobiletopup.R;

/**
 * The "History" tab: every saved reload transaction, read again each time the tab resumes or
 * loadHistory is called.
 */
public class ReloadHistoryFragment extends Fragment {

    private ListView lvHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reload_history, container, false);
        lvHistory = (ListView) view.findViewById(R.id.lv_history);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * The adapter gets the activity as its context, so the rows' android:onClick handlers reach
     * MainTabActivity.
     */
    public void loadHistory() {
        if (lvHistory == null || getActivity() == null) {
            return;
        }
        lvHistory.setAdapter(new ReloadHistoryAdapter(getActivity(), R.layout.reload_history_item,
                new DBHelper(getActivity()).getAllHistory()));
    }
}
