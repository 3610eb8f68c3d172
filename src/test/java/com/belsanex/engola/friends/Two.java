package com.belsanex.engola.friends;

import android.app.Activity;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps of two users taking turns in one process, as the friends and messages jobs need. */
final class Two {

    private Two() {
    }

    static String uid() {
        return GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
    }

    /** Logs out from the drawer; returns the sign-in screen it opens. */
    static Activity logOut(Activity screen) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_user_logout, 0);
        return App.next(screen);
    }

    /** The users list reached from the dashboard's friends tile and the add-friend button. */
    static Activity users(Activity dashboard) {
        ((DashboardActivity) dashboard).onFriendsTileClick(null);
        Activity friends = App.next(dashboard);
        friends.findViewById(R.id.add_friend_btn).performClick();
        return App.next(friends);
    }

    /** The users list's row of that name, or null. */
    static View userRow(Activity users, String name) {
        ListView list = users.findViewById(R.id.frdUsersListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.username)).getText().toString().equals(name))
                return row;
        }
        return null;
    }

    /**
     * Ann signs up and logs out; Ben (a teacher) signs up, shows his data and a mobile number in
     * his profile if asked, invites her and refreshes his friends list; Ann logs in. Returns
     * Ann's dashboard; ids[0] is Ann's uid, ids[1] Ben's.
     */
    static Activity invited(String tag, String[] ids, boolean shown) {
        Activity ann = App.dashboard("Ann " + tag, "ann." + tag + "@example.com", false);
        ids[0] = uid();
        logOut(ann);
        Activity ben = App.dashboard("Ben " + tag, "ben." + tag + "@example.com", true);
        ids[1] = uid();
        if (shown) {
            ((NavigationView) ben.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.navEditPersonalData).performClick();
            Activity data = App.next(ben);
            ((EditText) data.findViewById(R.id.mobile)).setText("0612345678");
            ((Switch) data.findViewById(R.id.dataisvisible)).setChecked(true);
            data.findViewById(R.id.action_user_profile_save_button).performClick();
            App.idle();
        }
        Activity users = users(ben);
        userRow(users, "Ann " + tag).findViewById(R.id.add_friend_btn).performClick();
        App.idle();
        users.onBackPressed();
        pull(App.next(users), R.id.pullToRefresh);
        return App.logIn(logOut(ben), "ann." + tag + "@example.com");
    }

    /** As invited, then Ann approves the invite in her inbox; returns her messages screen. */
    static Activity friends(String tag, String[] ids, boolean shown) {
        Activity messages = inbox(invited(tag, ids, shown));
        row(messages, R.id.inboxListView, 0).findViewById(R.id.approveBtn).performClick();
        App.idle();
        return messages;
    }

    static Activity inbox(Activity screen) {
        screen.findViewById(R.id.message_icon).performClick();
        return App.next(screen);
    }

    /** Pulls the list down, as a user's swipe calls the refresh listener. */
    static void pull(Activity screen, int id) {
        SwipeRefreshLayout layout = screen.findViewById(id);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        App.idle();
    }

    static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static View row(Activity screen, int id, int position) {
        return list(screen, id).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the app's own toast (DialogHelper.showToast) or of a plain one. */
    static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : text(view, R.id.customToastText);
    }

    static int count(String sql, String... args) {
        Cursor cursor = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }
}
