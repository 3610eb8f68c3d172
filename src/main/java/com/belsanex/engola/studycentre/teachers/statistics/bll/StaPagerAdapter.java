/*
 * Supplies the statistics pages to a view pager. Position 0 gives the totals page, 1 the by-level
 * page and 2 the by-type page, and each is built fresh through its newInstance factory.
 */
package com.belsanex.engola.studycentre.teachers.statistics.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.teachers.statistics.ui.StaByLevelFragment;
import com.belsanex.engola.studycentre.teachers.statistics.ui.StaByTypeFragment;
import com.belsanex.engola.studycentre.teachers.statistics.ui.StaTotalFragment;

public class StaPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager through getCount. Positions above 2 fall to the default
     * branch, so they repeat the totals page.
     */
    int mNumOfTabs;

    public StaPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return StaTotalFragment.newInstance();
            case 1:
                return StaByLevelFragment.newInstance();
            case 2:
                return StaByTypeFragment.newInstance();
            default:
                return StaTotalFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
