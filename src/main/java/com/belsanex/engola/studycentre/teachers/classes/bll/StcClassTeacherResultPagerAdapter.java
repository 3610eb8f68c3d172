/*
 * Supplies the tabs of a class's results screen. Position 0 builds the students fragment with only
 * header and class code set; any other position builds the lessons fragment.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultLessonsFragment;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultStudentsFragment;

public class StcClassTeacherResultPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab count comes from the caller. With 2, positions 0 and 1 give students and lessons; higher
     * counts repeat the lessons tab.
     */
    int mNumOfTabs;
    String mClassCode;
    String mHeaderTitle;

    public StcClassTeacherResultPagerAdapter(FragmentManager fm, int mNumOfTabs, String classCode, String headerTitle) {
        super(fm);
        this.mNumOfTabs = mNumOfTabs;
        this.mClassCode = classCode;
        this.mHeaderTitle = headerTitle;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                //Students tab
                return StcClassTeacherResultStudentsFragment.newInstance(mHeaderTitle, mClassCode, null, null, null, null, null);
            default:
                //Lessons tab
                return StcClassTeacherResultLessonsFragment.newInstance(mHeaderTitle, mClassCode);
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
