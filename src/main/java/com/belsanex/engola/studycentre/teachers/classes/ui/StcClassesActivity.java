/*
 * Hosts the teacher's class lists in two tabs, Private at position 0 and Public at position 1,
 * inside a pager moved only by the tab strip. Selecting a tab sets the pager page. The add button
 * opens the class editor in add mode for the current tab's kind, and the system back press returns
 * to the school list; both then finish this activity. The school code from the intent is kept for
 * the editor, and a selected class can be stored and read through the accessor pair.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.ui.CommonFragmentPagerAdapter;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;

public class StcClassesActivity extends MasterActivity
        implements StcClassesPublicFragment.OnFragmentInteractionListener,
        StcClassesPrivateFragment.OnFragmentInteractionListener {

    private static boolean isFilteredList;

    private CommonNonSwipeableViewPager pager;
    private CommonFragmentPagerAdapter pagerAdapter;


    private ImageView selectedBtn;
    public String mSchoolCode;

    private StcClass selectedClass;

    /**
     * Stores a chosen class. Within this activity, only the getter reads it back.
     */
    public void setSelectedClass(StcClass selectedClass) {this.selectedClass = selectedClass;}

    public StcClass getSelectedClass() { return this.selectedClass; }

    private View.OnClickListener onAddClassBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToNewClassActivity();
        }
    };

    /**
     * The toolbar back button runs the Searching hook from MasterActivity rather than leaving the
     * screen.
     */
    private View.OnClickListener onBackBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Searching();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_classes, frameLayout);

        super.initToolbar(getString(R.string.stc_classes_title), true);

        //attach a listeners
        ImageView v = (ImageView) findViewById(R.id.new_class_btn);
        v.setOnClickListener(onAddClassBtnClick);

        //Create Pager adapter
        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());

        // Order matters: navigateToNewClassActivity treats page 0 as private, so swapping these
        // lines would flip the flag sent to the editor.
        pagerAdapter.addFragment(new StcClassesPrivateFragment(), "Private");
        pagerAdapter.addFragment(new StcClassesPublicFragment(), "Public");

        pager = (CommonNonSwipeableViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        TabLayout layout = (TabLayout) findViewById(R.id.tablayout);
        // Adds one tab per page, titled from the adapter, so tab index and page index line up for
        // the selection listener below.
        for (int i = 0; i < pagerAdapter.getFragmentList().size(); ++i) {
            layout.addTab(layout.newTab().setText(pagerAdapter.getFragmentTitle(i)));
        }

        layout.setTabGravity(TabLayout.GRAVITY_FILL);
        layout.addOnTabSelectedListener(onTabSelectedListener);

        //init back button navigation
        ImageView ivBackBtn = (ImageView) findViewById(R.id.back_button);
        ivBackBtn.setOnClickListener(onBackBtnClick);


        // Init search bar events in action bar
        super.initSearchControl(false, true);
        super.initLevelChooser(false, true);


        // Receive intent from parent activity
        mSchoolCode = getIntent().getStringExtra("schoolCode");
    }

    /**
     * Only selection is handled; unselecting or re-selecting a tab leaves the page as it is.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // This method will be invoked when a tab is selected.
            pager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // This method will be invoked when a tab is unselected.
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // This method will be invoked when a tab that was already selected
            // is re-selected by the user.
        }
    };

    private void navigateToNewClassActivity() {
        Intent intent = new Intent(this, StcClassEditActivity.class);
        intent.putExtra("ViewMode", ActivityViewMode.ADD_NEW);
        intent.putExtra("schoolCode", mSchoolCode);
        // True when the Private page is showing, since it was added first.
        intent.putExtra("private", pager.getCurrentItem() == 0);
        // NO_HISTORY keeps the editor out of the back stack once the user leaves it. The finish
        // below removes this list as well.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Required by both fragment listener interfaces; no fragment interaction is acted on here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onBackPressed() {
        // Back always starts the school list as a new activity rather than popping the stack. The
        // flag keeps that list out of history once it is left.
        Intent intent = new Intent(this, StcClassSchoolListActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
