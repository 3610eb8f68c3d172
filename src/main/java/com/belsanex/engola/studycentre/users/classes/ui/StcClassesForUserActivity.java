/*
 * Shows two tabs, Private and Public, in a pager whose adapter is built with the tab count, and
 * keeps the tab strip and the pager in step in both directions. Two image buttons open the
 * public-teachers browser and the class-connection screen. Back always starts
 * StudyCentreMainActivity with the no-history flag and then finishes this screen. It implements
 * both fragments' listener interfaces because each fragment's onAttach throws unless its host
 * does. selectedClass is only stored and returned through its setter and getter.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.users.classes.bll.StcClassesForUserPagerAdapter;

public class StcClassesForUserActivity extends MasterActivity
        implements StcClassesForUserPublicFragment.OnFragmentInteractionListener , StcClassesForUserPrivateFragment.OnFragmentInteractionListener {

    /**
     * Holds the class handed in through setSelectedClass; nothing in this file assigns it.
     */
    private StcClass selectedClass;
    private static boolean isFilteredList;
    private SearchView _svSearch;

    public void setSelectedClass(StcClass selectedClass) {
        this.selectedClass = selectedClass;
    }

    public StcClass getSelectedClass() {
        return selectedClass;
    }

    /**
     * The layout is inflated into the inherited frameLayout first, because every findViewById
     * below looks up views from that layout.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Inflate the layout
        getLayoutInflater().inflate(R.layout.stc_classes_for_user, frameLayout);

        //Set the toolbar title, and icon
        initToolbar(getString(R.string.stc_classes_for_user_activity_title), true);

        // Add the tabs
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Tabs are added in this order, so Private is position 0 and Public is position 1, and the
        // count passed to the adapter is two.
        tabLayout.addTab(tabLayout.newTab().setText("Private"));
        tabLayout.addTab(tabLayout.newTab().setText("Public"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //Set the adapter
        final CommonNonSwipeableViewPager theViewPager = (CommonNonSwipeableViewPager) findViewById(R.id.pager);
        theViewPager.setAdapter(new StcClassesForUserPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swiping or programmatic page changes move the tab indicator, while the tab listener
        // below moves the pager, so each side follows the other.
        theViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //Add the tab selection listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps directly to page index, so tapping Public (position 1) shows
                // page 1.
                theViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Browse public teachers
        ((ImageView) findViewById(R.id.new_class_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent theIntent = new Intent(StcClassesForUserActivity.this, StcPublicTeachersActivity.class);
                startActivity(theIntent);
            }
        });

        // Connect to a class
        ((ImageView) findViewById(R.id.class_connection_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToClassConnectionActivity();
            }
        });
    }

    private void navigateToClassConnectionActivity() {
        startActivity(new Intent(this, StcClassConnectionActivity.class));
    }

    /**
     * Both fragment interfaces require this method. It does nothing, so a fragment's
     * onButtonPressed has no effect in this host.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {}

    @Override
    public void onBackPressed() {

        Intent theIntentSTCMA = new Intent(StcClassesForUserActivity.this, StudyCentreMainActivity.class);
        // The flag is ORed onto the existing flags so none are lost. FLAG_ACTIVITY_NO_HISTORY
        // keeps the main screen out of the back stack once the user leaves it.
        theIntentSTCMA.setFlags(theIntentSTCMA.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(theIntentSTCMA);
        // Finishing here removes this screen, so Back does not return to it from the main screen.
        StcClassesForUserActivity.this.finish();
    }
}
