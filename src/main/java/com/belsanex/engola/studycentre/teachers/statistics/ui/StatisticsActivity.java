/*
 * Builds the statistics screen for the current user: it loads that user's result rows, adds them
 * up into answer counts, and hosts three tabs whose fragments read those counts through the
 * getters. onCreate loads the list and calls setData before it builds the tabs and pager, so the
 * totals are in place by the time any fragment is created. setData groups rows by module ID and
 * result state into overall right and wrong totals, per-level right and wrong counts, and
 * per-level counts for each of the two modules. The tab strip and pager are linked both ways, so
 * tapping a tab moves the pager and a page change moves the tab selection.
 */
package com.belsanex.engola.studycentre.teachers.statistics.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResultStat;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultStatResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.statistics.bll.StaPagerAdapter;

import java.util.List;

public class StatisticsActivity extends MasterActivity implements StaTotalFragment.OnFragmentInteractionListener,
                                                                            StaByLevelFragment.OnFragmentInteractionListener,
                                                                            StaByTypeFragment.OnFragmentInteractionListener{

    /**
     * Rows for the current user, loaded in onCreate; setData walks this list.
     */
    private List<AppUserResultStat> appUserResultStatList;

    /**
     * All counters start at zero as Java int fields and are only ever increased, by setData.
     */
    private int countOfGoodAnswers, countOfWrongAnswers;
    /**
     * Per-level counts for GRM rows, whatever their result state.
     */
    private int countOfGrammarA1Answers, countOfGrammarA2Answers, countOfGrammarB1Answers, countOfGrammarB2Answers, countOfGrammarC1Answers;
    /**
     * Per-level counts of right-state rows from either module.
     */
    private int countOfGoodA1Answers, countOfGoodA2Answers, countOfGoodB1Answers, countOfGoodB2Answers, countOfGoodC1Answers;
    /**
     * Per-level counts of wrong-state rows from either module.
     */
    private int countOfWrongA1Answers, countOfWrongA2Answers, countOfWrongB1Answers, countOfWrongB2Answers, countOfWrongC1Answers;
    /**
     * Per-level counts for IRV rows, whatever their result state.
     */
    private int countOfIrregularA1Answers, countOfIrregularA2Answers, countOfIrregularB1Answers, countOfIrregularB2Answers, countOfIrregularC1Answers;

    /**
     * Replaces the list without touching the counters, which reflect only what setData has already
     * summed.
     */
    public void setAppUserResultStatList(List<AppUserResultStat> appUserResultStatList) {
        this.appUserResultStatList = appUserResultStatList;
    }

    public List<AppUserResultStat> getAppUserResultStatList() {
        return appUserResultStatList;
    }

    /**
     * Read by StaTotalFragment.initTable for its table and pie chart.
     */
    public int getCountOfGoodAnswers() {
        return countOfGoodAnswers;
    }

    public int getCountOfWrongAnswers() {
        return countOfWrongAnswers;
    }

    public int getCountOfGoodA1Answers() {
        return countOfGoodA1Answers;
    }

    public int getCountOfGoodA2Answers() {
        return countOfGoodA2Answers;
    }

    public int getCountOfGoodB1Answers() {
        return countOfGoodB1Answers;
    }

    public int getCountOfGoodB2Answers() {
        return countOfGoodB2Answers;
    }

    public int getCountOfGoodC1Answers() {
        return countOfGoodC1Answers;
    }

    public int getCountOfWrongA1Answers() {
        return countOfWrongA1Answers;
    }

    public int getCountOfWrongA2Answers() {
        return countOfWrongA2Answers;
    }

    public int getCountOfWrongB1Answers() {
        return countOfWrongB1Answers;
    }

    public int getCountOfWrongB2Answers() {
        return countOfWrongB2Answers;
    }

    public int getCountOfWrongC1Answers() {
        return countOfWrongC1Answers;
    }

    public int getCountOfGrammarA1Answers() {
        return countOfGrammarA1Answers;
    }

    public int getCountOfGrammarA2Answers() {
        return countOfGrammarA2Answers;
    }

    public int getCountOfGrammarB1Answers() {
        return countOfGrammarB1Answers;
    }

    public int getCountOfGrammarB2Answers() {
        return countOfGrammarB2Answers;
    }

    public int getCountOfGrammarC1Answers() {
        return countOfGrammarC1Answers;
    }

    public int getCountOfIrregularA1Answers() {
        return countOfIrregularA1Answers;
    }

    public int getCountOfIrregularA2Answers() {
        return countOfIrregularA2Answers;
    }

    public int getCountOfIrregularB1Answers() {
        return countOfIrregularB1Answers;
    }

    public int getCountOfIrregularB2Answers() {
        return countOfIrregularB2Answers;
    }

    public int getCountOfIrregularC1Answers() {
        return countOfIrregularC1Answers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // frameLayout is inherited from MasterActivity; the statistics layout is inflated into it
        // rather than set as the whole content view.
        getLayoutInflater().inflate(R.layout.sta_statistics_main_screen, frameLayout);
        super.initToolbar(getString(R.string.stc_statistics_activity_title), true);

        // Needs GlobalVariables.APP_GLOBAL_CURRENT_USER to be set before this activity starts.
        appUserResultStatList = new AppUserResultStatResource().getAppUserResultStatByUid(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // Counters are filled here, before any tab fragment can ask for them.
        setData();

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // These three tabs make getTabCount() return 3, the page count handed to StaPagerAdapter,
        // so adding or removing a tab changes how many pages it is told to provide.
        tabLayout.addTab(tabLayout.newTab().setText("Total"));
        tabLayout.addTab(tabLayout.newTab().setText("By level"));
        tabLayout.addTab(tabLayout.newTab().setText("By type"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Pager
        final CommonNonSwipeableViewPager pager = (CommonNonSwipeableViewPager) findViewById(R.id.pager);
        final StaPagerAdapter adapter = new StaPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);
        // Keeps the tab highlight in step when the page changes.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Sums into the existing counters rather than resetting them, so each row must pass through
     * only once. Both getModuleId and getResultState are compared with equalsIgnoreCase, so case
     * does not matter and neither may be null. Rows from any module other than IRV or GRM are
     * skipped.
     */
    public void setData() {
        for (AppUserResultStat stat : appUserResultStatList) {
            if (stat.getModuleId().equalsIgnoreCase("IRV")) {
                // RIGHT is tested before WRONG; a row in neither state adds nothing to the good or
                // wrong counters but still counts toward this module's per-level totals below.
                if (stat.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_RIGHT)) {
                    // Example: an IRV right row with A1 = 2 and B1 = 3 adds 5 to
                    // countOfGoodAnswers, 2 to countOfGoodA1Answers and 3 to countOfGoodB1Answers,
                    // then 2 and 3 to the matching Irregular counters.
                    countOfGoodAnswers = countOfGoodAnswers + stat.getA1() + stat.getA2() + stat.getB1() + stat.getB2() + stat.getC1();
                    countOfGoodA1Answers = countOfGoodA1Answers + stat.getA1();
                    countOfGoodA2Answers = countOfGoodA2Answers + stat.getA2();
                    countOfGoodB1Answers = countOfGoodB1Answers + stat.getB1();
                    countOfGoodB2Answers = countOfGoodB2Answers + stat.getB2();
                    countOfGoodC1Answers = countOfGoodC1Answers + stat.getC1();
                }
                else if(stat.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_WRONG)) {
                    countOfWrongAnswers = countOfWrongAnswers + stat.getA1() + stat.getA2() + stat.getB1() + stat.getB2() + stat.getC1();
                    countOfWrongA1Answers = countOfWrongA1Answers + stat.getA1();
                    countOfWrongA2Answers = countOfWrongA2Answers + stat.getA2();
                    countOfWrongB1Answers = countOfWrongB1Answers + stat.getB1();
                    countOfWrongB2Answers = countOfWrongB2Answers + stat.getB2();
                    countOfWrongC1Answers = countOfWrongC1Answers + stat.getC1();
                }
                // Module counters take rows of every state, so each IRV level total is right plus
                // wrong plus any other state.
                countOfIrregularA1Answers = countOfIrregularA1Answers + stat.getA1();
                countOfIrregularA2Answers = countOfIrregularA2Answers + stat.getA2();
                countOfIrregularB1Answers = countOfIrregularB1Answers + stat.getB1();
                countOfIrregularB2Answers = countOfIrregularB2Answers + stat.getB2();
                countOfIrregularC1Answers = countOfIrregularC1Answers + stat.getC1();
            }
            else if (stat.getModuleId().equalsIgnoreCase("GRM")) {
                if (stat.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_RIGHT)) {
                    countOfGoodAnswers = countOfGoodAnswers + stat.getA1() + stat.getA2() + stat.getB1() + stat.getB2() + stat.getC1();
                    countOfGoodA1Answers = countOfGoodA1Answers + stat.getA1();
                    countOfGoodA2Answers = countOfGoodA2Answers + stat.getA2();
                    countOfGoodB1Answers = countOfGoodB1Answers + stat.getB1();
                    countOfGoodB2Answers = countOfGoodB2Answers + stat.getB2();
                    countOfGoodC1Answers = countOfGoodC1Answers + stat.getC1();
                }
                else if(stat.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_WRONG)) {
                    countOfWrongAnswers = countOfWrongAnswers + stat.getA1() + stat.getA2() + stat.getB1() + stat.getB2() + stat.getC1();
                    countOfWrongA1Answers = countOfWrongA1Answers + stat.getA1();
                    countOfWrongA2Answers = countOfWrongA2Answers + stat.getA2();
                    countOfWrongB1Answers = countOfWrongB1Answers + stat.getB1();
                    countOfWrongB2Answers = countOfWrongB2Answers + stat.getB2();
                    countOfWrongC1Answers = countOfWrongC1Answers + stat.getC1();
                }
                countOfGrammarA1Answers = countOfGrammarA1Answers + stat.getA1();
                countOfGrammarA2Answers = countOfGrammarA2Answers + stat.getA2();
                countOfGrammarB1Answers = countOfGrammarB1Answers + stat.getB1();
                countOfGrammarB2Answers = countOfGrammarB2Answers + stat.getB2();
                countOfGrammarC1Answers = countOfGrammarC1Answers + stat.getC1();
            }
        }
    }

    /**
     * Empty body; implementing the interface is what lets StaTotalFragment.onAttach accept this
     * activity as its host.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
