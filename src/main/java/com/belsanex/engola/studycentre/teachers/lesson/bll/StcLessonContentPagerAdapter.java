/*
 * Supplies the lesson-content tabs to a pager: position 0 builds the grammar fragment, 1 the
 * irregular-verb fragment and 2 the explanation fragment. Every fragment gets the same level and
 * lesson code passed to the constructor.
 */
package com.belsanex.engola.studycentre.teachers.lesson.bll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentExplanationFragment;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentGrammarFragment;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentIrregularverbFragment;

public class StcLessonContentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The tab count comes straight from the caller; a count above three adds extra grammar tabs
     * through the default case, and a count below three drops the later tabs.
     */
    int mNumOfTabs;
    String mCurrentLevel;
    String mLessonCode;

    public StcLessonContentPagerAdapter(FragmentManager fm, int NumOfTabs, String currentLevel, String lessonCode) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mCurrentLevel = currentLevel;
        this.mLessonCode = lessonCode;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                StcLessonContentGrammarFragment tab1 = StcLessonContentGrammarFragment.newInstance(mCurrentLevel, mLessonCode);
                return tab1;
            case 1:
                StcLessonContentIrregularverbFragment tab2 = StcLessonContentIrregularverbFragment.newInstance(mCurrentLevel, mLessonCode);
                return tab2;
            case 2:
                StcLessonContentExplanationFragment tab3 = StcLessonContentExplanationFragment.newInstance(mCurrentLevel, mLessonCode);
                return tab3;
            // Any position past 2 falls back to grammar, so getItem never returns null.
            default:
                StcLessonContentGrammarFragment tab4 = StcLessonContentGrammarFragment.newInstance(mCurrentLevel, mLessonCode);
                return tab4;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    /**
     * Returns the level given to the constructor, unchanged.
     */
    public String getLevel(){
        return mCurrentLevel;
    }
}
