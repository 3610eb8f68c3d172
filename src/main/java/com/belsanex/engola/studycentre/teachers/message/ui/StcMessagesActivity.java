/*
 * Hosts the inbox and sent tabs in a non-swipeable pager and has a button that opens the compose
 * screen. Selecting a tab moves the pager, and a page change moves the tab indicator, so the two
 * stay in step. Back navigation leads to the study-centre main screen instead of closing this one.
 */
package com.belsanex.engola.studycentre.teachers.message.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.CommonNonSwipeableViewPager;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.message.bll.StcMessagesPagerAdapter;

/**
 * Implements both fragments' listener interfaces because each fragment's onAttach throws unless
 * its host does; the shared callback does nothing.
 */
public class StcMessagesActivity extends MasterActivity implements StcMessagesInboxFragment.OnFragmentInteractionListener, StcMessagesSentFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_messages, frameLayout);
        super.initToolbar(getString(R.string.stc_messages_activity_title), true);

        ImageView fab = findViewById(R.id.new_message_btn);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToNewMessageActivity();
            }
        });

        final TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.stc_messages_activity_tab_inbox_title));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.stc_messages_activity_tab_outbox_title));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final CommonNonSwipeableViewPager pager = findViewById(R.id.pager);
        // Built after both tabs are added, so the adapter receives a count of two; tab positions
        // are passed unchanged to the pager, 0 for inbox and 1 for outbox.
        final StcMessagesPagerAdapter adapter = new StcMessagesPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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

    }

    /**
     * Does not call super, so back never just pops this screen; it starts the study-centre main
     * activity with no-history, so that screen leaves the stack once left.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StudyCentreMainActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private void navigateToNewMessageActivity() {
        // The compose screen is launched with no-history, so it is dropped from the back stack
        // when the user moves on.
        Intent intent = new Intent(this, StcMessageNewActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
