/*
 * Supplies the fragments for a tabbed pager of classes: position 0 gets a new private-classes
 * fragment and any other position a new public-classes fragment, while the tab count comes from
 * the constructor.
 */
package com.belsanex.engola.studycentre.users.classes.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.users.classes.ui.StcClassesForUserPrivateFragment;
import com.belsanex.engola.studycentre.users.classes.ui.StcClassesForUserPublicFragment;

public class StcClassesForUserPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * With 2 tabs, position 0 is private and position 1 is public; a count above 2 gives extra
     * public tabs.
     */
    int mNumOfTabs;

    public StcClassesForUserPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0){
            return StcClassesForUserPrivateFragment.newInstance();
        }
        else{
            return StcClassesForUserPublicFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
