/*
 * Hosts three settings fragments (application, irregular verbs and other) in a
 * CommonNonSwipeableViewPager with a TabLayout above it. onCreate inflates the layout and sets the
 * toolbar, then setupViewPager fills the adapter, and initTabs builds one tab per adapter entry
 * and links the tabs to the pager through onTabSelectedListener. initTabs needs the adapter that
 * setupViewPager creates, so they run in that order. AppSettings are saved every time the activity
 * pauses.
 */
package com.belsanex.engola.menu.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.ui.CommonFragmentPagerAdapter;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.menu.settings.bll.ApplicationFragment;
import com.belsanex.engola.menu.settings.bll.IrvFragment;
import com.belsanex.engola.menu.settings.bll.OtherFragment;

public class SettingsActivity extends MasterActivity {
    // ////////////////////////////////////////////////////////////////////////
    //
    // Class variables
    //
    // ////////////////////////////////////////////////////////////////////////

    private CommonFragmentPagerAdapter pagerAdapter;
    /**
     * Changes page only when a tab is selected, through onTabSelectedListener.
     */
    private CommonNonSwipeableViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.menu_settings, frameLayout);

        super.initToolbar(getString(R.string.app_settings_title), true);

        setupViewPager();
        initTabs();
    }

    /**
     * The order of addFragment calls sets the page indices 0, 1 and 2, which initTabs reuses as
     * tab indices.
     */
    private void setupViewPager() {
        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        viewPager = (CommonNonSwipeableViewPager) findViewById(R.id.pager);

        pagerAdapter.addFragment(new ApplicationFragment(), getString(R.string.app_settings_application_title));
        pagerAdapter.addFragment(new IrvFragment(), getString(R.string.app_settings_irv_title));
        pagerAdapter.addFragment(new OtherFragment(), getString(R.string.app_settings_other_title));

        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);

        // One tab per fragment in the adapter, with the same index and title, so tab position i
        // always refers to pager page i.
        for (int i = 0; i < pagerAdapter.getFragmentList().size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getFragmentTitle(i)));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Only selection is linked; the pager reports nothing back to the tabs.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Class variables
    //
    // ////////////////////////////////////////////////////////////////////////

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Tab positions equal page indices because both come from the same adapter list.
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
    };

    @Override
    protected void onPause() {
        // Saves the settings before the activity leaves the foreground, including when the back
        // handler starts the dashboard.
        AppSettings.save(this.getApplicationContext());
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back starts DashboardActivity instead of using the default
        // behaviour.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
    }
}
