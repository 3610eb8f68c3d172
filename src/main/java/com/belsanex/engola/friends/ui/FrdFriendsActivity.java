/*
 * Shows the current user's friends in a swipe-to-refresh list, filtered by the shared search box.
 * Searching() builds the list from the local friend resource and attaches a fresh adapter.
 * onCreate calls it once, and a pull-to-refresh starts a remote friends load whose completion
 * callback calls it again and then stops the spinner. The add button and the back key each open
 * another screen and finish this one, so it does not stay on the back stack.
 */
package com.belsanex.engola.friends.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.friends.bll.FriendListAdapter;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.firebase.FrdFriendFirebaseResource;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;

import java.util.ArrayList;

public class FrdFriendsActivity extends MasterActivity {

    private RecyclerView mListView;
    private SwipeRefreshLayout mRefresh;
    private ArrayList<FrdFriend> mResultList = new ArrayList<>();
    private ImageView addFriendButton;

    /**
     * Pull-to-refresh handler. A new remote resource is made for each refresh, and the spinner is
     * cleared only in its completion callback, so if that task never reports completion the
     * indicator keeps spinning.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            FrdFriendFirebaseResource frdFirebaseResource
                    = new FrdFriendFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
                @Override
                public void onTaskAdd() {

                }

                @Override
                public void onTaskComplete() {
                    // The list is rebuilt from local data before the spinner is turned off, so the
                    // new rows are in place when the indicator disappears.
                    Searching();
                    mRefresh.setRefreshing(false);
                }
            });

            frdFirebaseResource.getAllFriends();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e("RecyclerView", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private View.OnClickListener onAddFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigateToEngolaUsersActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The friends layout is inflated into the frame the base activity supplies, so the base
        // onCreate must run before this line.
        getLayoutInflater().inflate(R.layout.frd_friends, frameLayout);

        String mTitle = getString(R.string.frd_friends_title);
        super.initToolbar(mTitle, true);
        super.initSearchControl(false, true);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        mRefresh.setOnRefreshListener(onRefreshListener);

        mListView = (RecyclerView) findViewById(R.id.frdFriendListView);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mListView.addItemDecoration(itemDecorator);

        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setHasFixedSize(true);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addOnScrollListener(onScrollListener);


        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.level_filter);
        // The shared level filter row is hidden on this screen.
        filterLayout.setVisibility(View.GONE);

        addFriendButton = (ImageView) findViewById(R.id.add_friend_btn);
        addFriendButton.setOnClickListener(onAddFriendClickListener);

        // The first fill uses the local data as it stands, without waiting for a remote load.
        Searching();
    }

    private void navigateToEngolaUsersActivity() {

        Intent intent = new Intent(this, FrdEngolaUsersActivity.class);
        startActivity(intent);
        // Finishing here means the back key on the users screen will not return to this instance.
        finish();
    }

    /**
     * Reads the search query text and the current user id at call time, so
     * GlobalVariables.APP_GLOBAL_CURRENT_USER must be set before this screen runs. Each call
     * attaches a new adapter in place of the old one.
     */
    @Override
    public void Searching() {

        mResultList.clear();
        FrdFriendResource friendResource = new FrdFriendResource();
        mResultList = friendResource.getAllFriendsBySearchText(SearchTextBox.getQuery().toString(),
                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        FriendListAdapter itemListAdapter = new FriendListAdapter(this, mResultList);
        mListView.setAdapter(itemListAdapter);
        itemListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the dashboard, whichever screen opened this one, and this screen is
        // finished.
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }
}
