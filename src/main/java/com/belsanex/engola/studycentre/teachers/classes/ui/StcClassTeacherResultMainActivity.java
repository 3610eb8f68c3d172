/*
 * Hosts a class's results screen with two tabs, Students and Lessons, above a pager. The class
 * code comes from the launching intent, and it is used to look up the class title for the toolbar
 * header. The code and header are then handed to the pager adapter that builds the tab fragments.
 * The activity implements both fragments' listener interfaces, which their onAttach checks
 * require.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultPagerAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;

public class StcClassTeacherResultMainActivity
        extends MasterActivity
        implements
        StcClassTeacherResultStudentsFragment.OnFragmentInteractionListener,
        StcClassTeacherResultLessonsFragment.OnFragmentInteractionListener {

    private String classCode;

    public String getClassCode() {
        return classCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The screen layout is inflated into frameLayout, a container supplied by MasterActivity.
        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_main, frameLayout);

        this.classCode = getIntent().getStringExtra("classCode");

        StcClassResource classResource = new StcClassResource();

        // For example, a class titled "Group 3" gets "Group 3" + " " + the results string. The
        // same text goes to the toolbar and to the pager adapter.
        String headerTitle = classResource.getClassByCode(classCode).getTitle() + " " + getResources().getString(R.string.results);

        super.initToolbar(headerTitle, true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.students));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.lessons));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final CommonNonSwipeableViewPager viewPager = (CommonNonSwipeableViewPager) findViewById(R.id.pager);
        // The tab count passed here is 2, the number of tabs added just above.
        final StcClassTeacherResultPagerAdapter adapter = new StcClassTeacherResultPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), classCode, headerTitle);

        viewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps the two in step: pager page changes
        // update the selected tab, and tab selection moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    /**
     * Interactions reported by the fragments are received here and ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        
    }

}
