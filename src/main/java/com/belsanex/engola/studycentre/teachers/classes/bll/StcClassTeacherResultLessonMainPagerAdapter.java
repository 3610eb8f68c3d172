/*
 * Supplies the tabs of a lesson's results screen for one class. Position 0 builds the students
 * fragment, given the lesson code and level; every other position builds the questions fragment. A
 * fresh fragment is built from the values stored at construction whenever the pager calls getItem.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultQuestionsFragment;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultStudentsFragment;

public class StcClassTeacherResultLessonMainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab count comes from the caller. With 2, positions 0 and 1 map to students and questions;
     * any larger count repeats the questions tab.
     */
    int mNumOfTabs;
    String mHeaderTitle;
    String mClassCode;
    String mLessonCode;
    String mLevel;

    public StcClassTeacherResultLessonMainPagerAdapter(FragmentManager fm, int mNumOfTabs,  String headerTitle, String classCode, String lessonCode, String level) {
        super(fm);
        this.mNumOfTabs = mNumOfTabs;
        this.mHeaderTitle = headerTitle;
        this.mClassCode = classCode;
        this.mLessonCode = lessonCode;
        this.mLevel = level;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                //Students tab
                return StcClassTeacherResultStudentsFragment.newInstance(mHeaderTitle, mClassCode, mLessonCode, mLevel, null, null, null);
            default:
                //Questions tab
                return StcClassTeacherResultQuestionsFragment.newInstance(mHeaderTitle, mClassCode, mLessonCode, mLevel);
        }
    }

    @Override
    public int getCount() {
        // Returns the caller's tab count unchecked, so it alone sets how many positions the pager
        // asks for.
        return mNumOfTabs;
    }
}
