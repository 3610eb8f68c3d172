/*
 * Lists app users who are not yet friends of the current user, so that one can be picked as a new
 * friend. onCreate points a Firebase reference at the user profiles and sets the list adapter over
 * the shared users list. When the network flag is set it attaches a lasting listener. Each
 * snapshot rebuilds users, leaving out ids in the local friend table, the current user and test
 * emails, then sorts by username and refreshes the adapter. Searching filters by name into a new
 * adapter, and onDestroy detaches the listener.
 */
package com.belsanex.engola.friends.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.dll.FirebaseResource;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.friends.bll.UserListAdapter;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FrdEngolaUsersActivity extends MasterActivity {

    private UserListAdapter adapter;
    private ListView mListView;

    private DatabaseReference mFb;
    /**
     * The listener changes this list in place, and the adapter from initUi wraps the same list, so
     * notifyDataSetChanged is enough to show updates.
     */
    private ArrayList<AppUser> users = new ArrayList<>();
    private ValueEventListener mUsersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.frd_users, frameLayout);

        // Initiate screen title
        super.initToolbar(getString(R.string.frd_engola_users_title), true);

        // Initiate search control
        super.initSearchControl(false, true);

        FirebaseResource resource = new FirebaseResource();
        mFb = resource.getReference(AppUser.class);

        // Initiate screen layouts
        initUi();

        if (!GlobalVariables.APP_NETWORK_CONNECTED) {
            // show error message
            DialogHelper.showSweetDialog(this, SWEET_ALERT_LEVEL.INFO, getString(R.string.app_error_nonetwork));
        } else {
            getUsers();
        }
    }

    @Override
    public void Searching() {

        ArrayList<AppUser> filtered_users = new ArrayList<>();

        // Filtering is a case-insensitive substring test on username; an empty query reuses the
        // users list itself rather than a copy.
        String matchingName = SearchTextBox.getQuery().toString();

        if (!matchingName.isEmpty()) {
            for (AppUser user : users) {
                if (user.username.toLowerCase().contains(matchingName.toLowerCase())) {
                    filtered_users.add(user);
                }
            }
        } else {
            filtered_users = users;
        }

        // The adapter field now points here, so the listener's notify reaches this adapter, but a
        // filtered list is separate from users and changes only when Searching runs again.
        adapter = new UserListAdapter(this, filtered_users);
        mListView = (ListView) findViewById(R.id.frdUsersListView);
        mListView.setAdapter(adapter);
    }

    private void getUsers() {

        // Friend ids are read from the local table once, when getUsers is called; later local
        // changes are not seen by this listener.
        final ArrayList<String> friendUserIds =  new ArrayList<>();
        FrdFriendResource friendResource = new FrdFriendResource();
        ArrayList<FrdFriend> frdFriends = friendResource.getFriendsByUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        for (FrdFriend frdFriend : frdFriends) {
            friendUserIds.add(frdFriend.getFriendUserId());
        }

        mUsersListener = mFb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    String userId = ds.getKey();

                    // The current user's id and "UID" join the exclusion list so neither is shown;
                    // adding them on every pass leaves contains results unchanged.
                    friendUserIds.add(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                    friendUserIds.add("UID");

                    String userName = String.valueOf(ds.child("username").getValue());
                    String userEmail = String.valueOf(ds.child("email").getValue());
                    String publicProfile = String.valueOf(ds.child("dataisvisible").getValue());
                    AppUser user = new AppUser();
                    user.setUserId(userId);
                    user.setUsername(userName);
                    user.setEmail(userEmail);
                    // Only a stored "1" marks the profile visible; a missing value reads as "null"
                    // and gives 0.
                    user.setDataIsVisible((publicProfile.equals("1")) ? 1 : 0);

                    // skip users already in the friends table (in SQL database) and test accounts
                    if (!friendUserIds.contains(userId) && (!isTestUser(userEmail))) {
                        users.add(user);
                    }
                }
                // String.compareTo is case-sensitive, so capitals sort first: "Bob" comes before
                // "anna".
                Collections.sort(users, new UserComparator());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    protected void initUi() {

        LinearLayout rlProgress = (LinearLayout) findViewById(R.id.level_filter);
        rlProgress.setVisibility(View.GONE);

        adapter = new UserListAdapter(this, users);
        mListView = (ListView) findViewById(R.id.frdUsersListView);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back opens the friends screen as a new activity instead of running the default back
        // handling.
        Intent intent = new Intent(this, FrdFriendsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (mUsersListener != null) {
            mFb.removeEventListener(mUsersListener);
        }
        super.onDestroy();
    }

    public class UserComparator implements Comparator<AppUser> {
        @Override
        public int compare(AppUser p1, AppUser p2) {
            return p1.username.compareTo(p2.username);
        }
    }

    private boolean isTestUser(String userEmail) {

        boolean result = false;
        // Check email-adres
        if(userEmail.startsWith("test_")) {
            result = true;
        }

        return result;
    }

}
