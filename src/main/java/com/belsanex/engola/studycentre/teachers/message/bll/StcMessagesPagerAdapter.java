/*
 * Supplies the fragments for the message tabs. Position 0 gives the inbox fragment and any other
 * position gives the sent fragment. The tab count comes from the constructor.
 */
package com.belsanex.engola.studycentre.teachers.message.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesInboxFragment;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesSentFragment;

public class StcMessagesPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public StcMessagesPagerAdapter(FragmentManager fragmentManager, int mNumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call; the state adapter saves and restores its
        // state.
        return position == 0 ? StcMessagesInboxFragment.newInstance() : StcMessagesSentFragment.newInstance();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
