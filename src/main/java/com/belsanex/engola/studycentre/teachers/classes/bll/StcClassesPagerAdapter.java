/*
 * Supplies the fragments for a tabbed pager: position 0 gets a new private-classes fragment, and
 * every other position gets a public-classes one. The tab count comes from the constructor.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassesPrivateFragment;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassesPublicFragment;

public class StcClassesPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public StcClassesPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return StcClassesPrivateFragment.newInstance();
            case 1:
                return StcClassesPublicFragment.newInstance();
            // Any position past 1 also falls back to the public fragment.
            default:
                return StcClassesPublicFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
