/*
 * Loads one lesson by the id in the intent and shows its content in three titled tabs backed by a
 * ViewPager. The intent also carries a read-only flag, a functionality code, a module code, a
 * selected class and a fromLessonContent flag. These choose the starting tab and are kept in
 * public fields that the content fragments read by casting their host to this class. If no lesson
 * is found, or back is pressed, it starts a lessons list chosen by the read-only flag and passes
 * on the functionality and selected class.
 */
package com.belsanex.engola.studycentre.teachers.lesson.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassLessonsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentPagerAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;

/**
 *
 * Teacher lesson content activity
 *
 */
public class StcLessonContentActivity extends MasterActivity implements StcLessonContentGrammarFragment.OnFragmentInteractionListener,
        StcLessonContentIrregularverbFragment.OnFragmentInteractionListener, StcLessonContentExplanationFragment.OnFragmentInteractionListener {

    ViewPager pager;
    public StcLesson mLesson;
    /**
     * Boxed, but filled from getBooleanExtra with a false default, so it is non-null once onCreate
     * has run. It picks the lessons screen to return to, and the fragments use it to hide their
     * add and toggle controls.
     */
    public Boolean readonly;
    public Integer functionality;
    private Boolean fromLessonContent;
    public String moduleCode;
    public StcClass selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_lesson_content, frameLayout);

        Intent intent = getIntent();
        readonly = intent.getBooleanExtra("readonly", false);
        // A missing id reads as -1 and is handed to the lookup as is. A null result takes the else
        // branch below.
        Integer lessonId = getIntent().getIntExtra("StcLessonId", -1);

        mLesson = new StcLessonResource().getStcLessonById(lessonId);

        if(mLesson != null) {
            super.initToolbar(mLesson.getTitle(), true);

            TextView levelHeader = (TextView) findViewById(R.id.level_header);
            ColorHandler colorHandler = new ColorHandler(this);
            colorHandler.setTextViewColorsByLevel(levelHeader, mLesson.getLevels());

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.stc_lesson_content_activity_grammar_tab_title));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.stc_lesson_content_activity_irv_tab_title));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.stc_lesson_content_activity_expl_tab_title));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            pager = (ViewPager) findViewById(R.id.pager);

            final StcLessonContentPagerAdapter adapter = new StcLessonContentPagerAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount(), mLesson.getLevels(), mLesson.getCode());

            pager.setAdapter(adapter);
            // Paging updates the selected tab here, and the tab listener below does the reverse,
            // so the tabs and pages stay in step.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // Missing extras give functionality 1 and fromLessonContent false; moduleCode may be
            // null.
            functionality = getIntent().getIntExtra("functionality", 1);
            fromLessonContent = getIntent().getBooleanExtra("fromLessonContent", false);
            moduleCode = getIntent().getStringExtra("moduleCode");

            // Index 2 is the third tab added above. Example: fromLessonContent true plus a module
            // code matching the irregular-verb id gives page 2, then page 1, so the module check
            // wins.
            pager.setCurrentItem(fromLessonContent ? 2 : 0 );
            // Calling equalsIgnoreCase on the constant means a null moduleCode just fails the
            // test.
            if(GlobalVariables.APP_MODULE_IRV_ID.equalsIgnoreCase(moduleCode)) {
                pager.setCurrentItem(1);
            }

            selectedClass = (StcClass) getIntent().getSerializableExtra("selectedClass");

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    pager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            navigateToLessonsActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens a lessons list instead of returning to the previous screen, and
        // closes this one.
        navigateToLessonsActivity();
        finish();
    }

    /**
     * The body is empty. Implementing the listener interfaces is what lets the grammar and
     * explanation fragments' onAttach accept this activity instead of throwing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Read-only mode goes to the class lessons screen; otherwise it goes to the teacher lessons
     * screen. FLAG_ACTIVITY_NO_HISTORY keeps the started screen out of the back stack once the
     * user leaves it.
     */
    private void navigateToLessonsActivity() {
        if(readonly) {
            Intent intent = new Intent(StcLessonContentActivity.this, StcClassLessonsActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("functionality", functionality);
            intent.putExtra("selectedClass", selectedClass);
            startActivity(intent);
        } else {
            Intent intent = new Intent(StcLessonContentActivity.this, StcLessonsActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("functionality", functionality);
            intent.putExtra("selectedClass", selectedClass);
            startActivity(intent);
        }
    }
}
