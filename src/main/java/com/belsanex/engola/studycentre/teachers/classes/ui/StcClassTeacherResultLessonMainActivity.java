/*
 * Hosts the two-tab results view for one lesson of a class: a Students tab and a Questions tab
 * backed by a view pager. onCreate reads the header title, class code, lesson code and level
 * extras. It passes them, with the tab count, to the pager adapter. Tab and pager stay in step in
 * both directions: page changes update the selected tab, and tab selection moves the pager.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultLessonMainPagerAdapter;

public class StcClassTeacherResultLessonMainActivity
        extends MasterActivity
        implements
        StcClassTeacherResultStudentsFragment.OnFragmentInteractionListener,
        StcClassTeacherResultQuestionsFragment.OnFragmentInteractionListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_main, frameLayout);

        String headerTitle = getIntent().getStringExtra("headerTitle");
        String classCode = getIntent().getStringExtra("classCode");
        String lessonCode = getIntent().getStringExtra("lessonCode");
        String level = getIntent().getStringExtra("level");

        super.initToolbar(headerTitle, true);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        // Tabs are added in this order, so selecting Students moves the pager to position 0 and
        // Questions to position 1.
        TabLayout.Tab tabStudents = tabLayout.newTab().setText(R.string.students);
        tabLayout.addTab(tabStudents);

        TabLayout.Tab tabQuestions = tabLayout.newTab().setText(R.string.questions);
        tabLayout.addTab(tabQuestions);

        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);

        final CommonNonSwipeableViewPager viewPager = findViewById(R.id.pager);
        // The tab count is read after both tabs are added, so the adapter receives 2.
        final StcClassTeacherResultLessonMainPagerAdapter adapter = new StcClassTeacherResultLessonMainPagerAdapter
                (getSupportFragmentManager(),
                        tabLayout.getTabCount(),
                        headerTitle,
                        classCode,
                        lessonCode,
                        level
                );

        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when the page changes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection needs handling. Reselecting the current tab leaves the page as it
                // is.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
