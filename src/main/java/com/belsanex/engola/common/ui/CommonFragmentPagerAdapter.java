/*
 * Holds pages and their titles in two parallel lists that addFragment grows together, so index i
 * in each belongs to the same page, and serves them to the pager by position.
 */
package com.belsanex.engola.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter fed by addFragment calls. The order of the calls sets the page index and the
 * title index.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public CommonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Returns the live list, not a copy, so changes to it change what the pager shows.
     */
    public List<Fragment> getFragmentList() {
        return mFragmentList;
    }

    public String getFragmentTitle(int position) {
        // A position outside the added pages throws IndexOutOfBoundsException, as getItem and
        // getPageTitle do.
        return mFragmentTitleList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
