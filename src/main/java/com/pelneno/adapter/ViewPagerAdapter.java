/*
 * Supplies the two pages of a tabbed pager, with titles taken from tabTitles. Position 0 gets a
 * new SelectReloadAmountFragment and position 1 a new ReloadHistoryFragment. Each getItem call
 * overwrites the stored reference, so getReloadHistoryFragment returns the most recently created
 * history page, or null before the pager has asked for page 1.
 */
package com.pelneno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelneno.mobilereload.myumobile.fragments.ReloadHistoryFragment;
import com.pelneno.mobilereload.myumobile.fragments.SelectReloadAmountFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles = new String[]{"Reload", "History"};
    private int numberOfTabs;

    private SelectReloadAmountFragment reloadAmountFragment;
    private ReloadHistoryFragment reloadHistoryFragment;

    /**
     * numberOfTabs is what getCount reports; a value above 2 makes getItem return null and
     * getPageTitle go past the two-element title array.
     */
    public ViewPagerAdapter(FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.numberOfTabs = numberOfTabs;
    }

    public ReloadHistoryFragment getReloadHistoryFragment() {
        return reloadHistoryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position other than 0 or 1.
        Fragment fragment = null;
        switch (position) {

            case 0:
                reloadAmountFragment = new SelectReloadAmountFragment();
                fragment = reloadAmountFragment;
                break;
            case 1:
                reloadHistoryFragment = new ReloadHistoryFragment();
                fragment = reloadHistoryFragment;
                break;

        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 exist in tabTitles; any other index throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
