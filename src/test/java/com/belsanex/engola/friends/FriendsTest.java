/*
 * Robolectric tests drive the friends feature through its screens for users who sign up in turn in
 * one process, and check the lists on screen as well as the Firebase and local SQLite records each
 * action leaves. Users are built with the App and Two helpers. Ids come back through a two-element
 * array: index 0 holds Ann's uid and index 1 holds Ben's. The first test covers the users list,
 * sending an invite and a pull-to-refresh of the friends list. The others cover approving from the
 * inbox, and deleting a friend from the list or from the profile screen, checking both directions
 * of the friend link each time.
 */
package com.belsanex.engola.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Resolves a colour resource to its int value so it can be compared with a TextView's
     * getCurrentTextColor().
     */
    private static int colour(Activity screen, int id) {
        return screen.getResources().getColor(id);
    }

    /**
     * Goes home through the home button and calls the dashboard's friends-tile handler directly
     * with a null view. Returns the friends list screen.
     */
    private static Activity friendsOf(Activity screen) {
        screen.findViewById(R.id.home_button).performClick();
        Activity dashboard = App.next(screen);
        ((DashboardActivity) dashboard).onFriendsTileClick(null);
        return App.next(dashboard);
    }

    @Test
    public void usersListInvitesAndTheFriendsListRefreshesFromFirebase() {
        // Cid signs up and logs out at once, so he exists as a user; the users list later must
        // still leave him out.
        Two.logOut(App.dashboard("Cid Invite", "test_cid.invite@example.com", false));
        Activity ann = App.dashboard("Ann Invite", "ann.invite@example.com", false);
        String annId = Two.uid();
        Two.logOut(ann);
        // The true flag is the one Two.invited's doc gives Ben as a teacher.
        Activity ben = App.dashboard("Ben Invite", "ben.invite@example.com", true);
        String benId = Two.uid();
        // The network flag is cleared only around opening the users list, so that screen takes its
        // offline path (an error dialog and an empty list). It is set back right away so the
        // following steps run online.
        GlobalVariables.APP_NETWORK_CONNECTED = false;
        Activity users = Two.users(ben);
        GlobalVariables.APP_NETWORK_CONNECTED = true;
        assertEquals("No network connection. Please try again later.",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals(0, ((ListView) users.findViewById(R.id.frdUsersListView)).getAdapter().getCount());

        // Reopened online, the list now loads, and Ben does not see himself in it.
        users = Two.users(ben);
        assertNull(Two.userRow(users, "Ben Invite"));
        assertNull(Two.userRow(users, "Cid Invite"));
        // Before any invite, Ann's profile shows her name and type but an empty email, and no
        // delete button.
        Two.userRow(users, "Ann Invite").performClick();
        View profile = App.next(users).getWindow().getDecorView();
        assertEquals("Ann Invite", Two.text(profile, R.id.appbar_title));
        assertEquals("Student", Two.text(profile, R.id.type));
        assertEquals("", Two.text(profile, R.id.email));
        assertEquals(View.GONE, profile.findViewById(R.id.frd_friend_delete_btn).getVisibility());
        ((SearchView) users.findViewById(R.id.editText1)).setQuery("ann inv", false);
        // The lower-case query "ann inv" still matches "Ann Invite" and leaves exactly one row, so
        // matching ignores case.
        assertEquals(1, ((ListView) users.findViewById(R.id.frdUsersListView)).getAdapter().getCount());

        Two.userRow(users, "Ann Invite").findViewById(R.id.add_friend_btn).performClick();
        // Lets the queued work finish so the Firebase reads below see the invite's writes.
        App.idle();
        assertEquals("Invite sent.", Two.toast());
        // The invite is stored under the inviter first (frd_friend/Ben/Ann) with isapproved false,
        // and Ann's inbox gets a NewUserRequest message.
        assertEquals(false, App.firebase("frd_friend/" + benId + "/" + annId + "/isapproved"));
        Map<String, Map> in = (Map<String, Map>) App.firebase("stc_message/" + annId + "/IN");
        assertEquals("NewUserRequest", in.values().iterator().next().get("type"));
        // stc_message_new for Ann holds the same message codes as her IN list.
        assertEquals(in.keySet(), ((Map) App.firebase("stc_message_new/" + annId)).keySet());

        users.onBackPressed();
        Activity friends = App.next(users);
        // The new invite is not shown until the list is pulled to refresh.
        assertEquals(0, Two.list(friends, R.id.frdFriendListView).getAdapter().getItemCount());
        Two.pull(friends, R.id.pullToRefresh);
        TextView name = Two.row(friends, R.id.frdFriendListView, 0).findViewById(R.id.username);
        assertEquals("Ann Invite", name.getText().toString());
        // The invited but unapproved friend is drawn in grayBgColor; once approved, the name uses
        // primaryTextColor.
        assertEquals(colour(friends, R.color.grayBgColor), name.getCurrentTextColor());
        ((SearchView) friends.findViewById(R.id.editText1)).setQuery("nobody", false);
        assertEquals(0, Two.list(friends, R.id.frdFriendListView).getAdapter().getItemCount());

        friends.findViewById(R.id.add_friend_btn).performClick();
        // Ann is no longer offered in the users list once Ben has invited her.
        assertNull(Two.userRow(App.next(friends), "Ann Invite"));
    }

    @Test
    public void approvingAnInviteMakesBothFriendsAndDeletingFromTheListUnmakesBoth() {
        String[] ids = new String[2];
        // Ann's inbox after Ben has invited her; row 0 is the invite.
        Activity messages = Two.inbox(Two.invited("approve", ids, false));
        View approve = Two.row(messages, R.id.inboxListView, 0).findViewById(R.id.approveBtn);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        App.idle();
        // The approve button hides itself once the approval has been handled.
        assertEquals(View.GONE, approve.getVisibility());
        // Approval sets isapproved true in both directions, Ann to Ben and Ben to Ann.
        assertEquals(true, App.firebase("frd_friend/" + ids[0] + "/" + ids[1] + "/isapproved"));
        assertEquals(true, App.firebase("frd_friend/" + ids[1] + "/" + ids[0] + "/isapproved"));

        Activity friends = friendsOf(messages);
        View row = Two.row(friends, R.id.frdFriendListView, 0);
        TextView name = row.findViewById(R.id.username);
        assertEquals("Ben approve", name.getText().toString());
        // An approved friend is drawn in primaryTextColor, unlike the gray of a pending invite.
        assertEquals(colour(friends, R.color.primaryTextColor), name.getCurrentTextColor());

        row.findViewById(R.id.Delete).performClick();
        App.idle();
        assertEquals("Firend Deleted", Two.toast());
        // Deleting removes the Firebase link in both directions, and Ann's local rows too.
        assertNull(App.firebase("frd_friend/" + ids[0] + "/" + ids[1]));
        assertNull(App.firebase("frd_friend/" + ids[1] + "/" + ids[0]));
        assertEquals(0, Two.count("SELECT * FROM frd_friend WHERE userid = ?", ids[0]));

        // Ben's copy of his last friend goes too, by his next log-in at the latest
        App.logIn(Two.logOut(friends), "ben.approve@example.com");
        assertEquals(0, Two.count("SELECT * FROM frd_friend WHERE userid = ?", ids[1]));
    }

    @Test
    public void profileShowsTheVisibleFieldsAndItsDeleteUnmakesBothFriends() {
        String[] ids = new String[2];
        // With the shown flag set, Ben has saved a mobile number and made his data visible before
        // inviting. Ann then approved, and this opens her friends list.
        Activity friends = friendsOf(Two.friends("profile", ids, true));
        Two.row(friends, R.id.frdFriendListView, 0).findViewById(R.id.View).performClick();
        View profile = App.next(friends).getWindow().getDecorView();
        assertEquals("Ben profile", Two.text(profile, R.id.appbar_title));
        assertEquals("Teacher", Two.text(profile, R.id.type));
        // Because Ben's data is visible, his profile shows his email and mobile, unlike the empty
        // email seen for a hidden profile.
        assertEquals("ben.profile@example.com", Two.text(profile, R.id.email));
        assertEquals("0612345678", Two.text(profile, R.id.mobile));

        // Deleting from the profile clears the same records as the list's Delete button.
        profile.findViewById(R.id.frd_friend_delete_btn).performClick();
        App.idle();
        assertNull(App.firebase("frd_friend/" + ids[0] + "/" + ids[1]));
        assertNull(App.firebase("frd_friend/" + ids[1] + "/" + ids[0]));
        assertEquals(0, Two.count("SELECT * FROM frd_friend WHERE userid = ?", ids[0]));
    }
}
