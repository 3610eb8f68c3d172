/*
 * Robolectric tests cover study-centre messages between two friends: writing a new message,
 * reading and deleting from the inbox, replying, and the pickup of new messages when the app
 * starts with a stored log-in. Two helpers build the users, leaving ids[0] as Ann's uid and ids[1]
 * as Ben's. Each message is checked in Firebase under stc_message/<uid>/IN or OUT, keyed by a
 * message code. stc_message_new holds an entry per code for the recipient until the message is
 * picked up, and local copies are counted in the SQLite stc_message table. Small helpers walk the
 * screens, test a name's bold style and fetch one direction of a user's messages.
 */
package com.belsanex.engola.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** From Ann's screen: study centre tile, messages tile, new message to Ben; returns the messages screen. */
    private static Activity write(Activity screen, String subject, String body) {
        // Each step goes through the UI: the button or tile handler is invoked, and the next
        // screen is taken from App.next.
        screen.findViewById(R.id.home_button).performClick();
        Activity dashboard = App.next(screen);
        ((DashboardActivity) dashboard).onStudyCentreTileClick(null);
        Activity centre = App.next(dashboard);
        ((StudyCentreMainActivity) centre).onMessageTileClick(null);
        Activity messages = App.next(centre);
        messages.findViewById(R.id.new_message_btn).performClick();
        Activity editor = App.next(messages);
        ((EditText) editor.findViewById(R.id.subjectText)).setText(subject);
        // The button is pressed once to show friendsListView and again after row 0 is picked; Ann
        // has only Ben as a friend here, so row 0 is Ben.
        editor.findViewById(R.id.add_friends_btn).performClick();
        ListView friends = editor.findViewById(R.id.friendsListView);
        // getView builds the row fresh, without laying out the list, and clicking it selects that
        // friend.
        friends.getAdapter().getView(0, null, friends).performClick();
        editor.findViewById(R.id.add_friends_btn).performClick();
        ((EditText) editor.findViewById(R.id.rich_editor)).setText(body);
        editor.findViewById(R.id.send_button).performClick();
        // Lets the send's writes finish before the caller reads Firebase or the sent list.
        App.idle();
        return App.next(editor);
    }

    private static boolean bold(TextView name) {
        // A null typeface counts as not bold. The style is tested as a bitmask, so BOLD_ITALIC (3)
        // & BOLD (1) gives 1 and counts as bold.
        return name.getTypeface() != null && (name.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static Map<String, Map> messages(String userId, String direction) {
        // Unchecked cast of the raw Firebase value. A path with no data gives null, which the
        // delete test asserts.
        return (Map<String, Map>) App.firebase("stc_message/" + userId + "/" + direction);
    }

    @Test
    public void aNewMessageGoesToTheChosenFriend() {
        String[] ids = new String[2];
        // Ann's messages screen after she approved Ben's invite.
        Activity messages = Two.friends("write", ids, false);
        messages.findViewById(R.id.new_message_btn).performClick();
        Activity editor = App.next(messages);
        // Checks run subject first: an empty subject is refused before the body is looked at. Once
        // a subject is set, the empty body is refused.
        editor.findViewById(R.id.send_button).performClick();
        assertEquals("You forgot to write subject!", Two.toast());
        ((EditText) editor.findViewById(R.id.subjectText)).setText("Lunch");
        editor.findViewById(R.id.send_button).performClick();
        assertEquals("You forgot to write message!", Two.toast());

        Activity sent = write(messages, "Lunch", "At noon?");
        assertTrue(sent instanceof StcMessagesActivity);
        Map<String, Map> out = messages(ids[0], "OUT");
        // The first key of Ann's OUT map is the message code. The same code keys Ben's IN copy and
        // his stc_message_new entry.
        String code = out.keySet().iterator().next();
        // In the OUT record, touserid is the recipient, Ben.
        assertEquals(ids[1], out.get(code).get("touserid"));
        assertEquals("At noon?", messages(ids[1], "IN").get(code).get("message"));
        // The new-message entry for Ben holds an empty data field under the code.
        assertEquals("", App.firebase("stc_message_new/" + ids[1] + "/" + code + "/data"));
        View row = Two.row(sent, R.id.sentListView, 0);
        assertEquals("Lunch", Two.text(row, R.id.subject));
        assertEquals("Ben write", Two.text(row, R.id.fullName));
    }

    @Test
    public void theInboxRefreshesFromFirebaseAndReadingClearsTheUnreadMark() {
        String[] ids = new String[2];
        // Ann sends one message to Ben and logs out.
        Activity signLogin = Two.logOut(write(Two.friends("read", ids, false), "Lunch", "At noon?"));
        // Ben logs in offline, so his inbox starts empty and only a pull-to-refresh fetches the
        // message from Firebase.
        GlobalVariables.APP_NETWORK_CONNECTED = false;
        Activity ben = App.logIn(signLogin, "ben.read@example.com");
        GlobalVariables.APP_NETWORK_CONNECTED = true;
        Activity inbox = Two.inbox(ben);
        assertEquals(0, Two.list(inbox, R.id.inboxListView).getAdapter().getItemCount());
        Two.pull(inbox, R.id.pullToRefreshIn);
        assertEquals(1, Two.list(inbox, R.id.inboxListView).getAdapter().getItemCount());
        SearchView search = inbox.findViewById(R.id.inbox_search_text);
        // "nobody" filters every row out. "ann" brings back Ann's message, since matching ignores
        // case.
        search.setQuery("nobody", false);
        assertEquals(0, Two.list(inbox, R.id.inboxListView).getAdapter().getItemCount());
        search.setQuery("ann", false);
        View row = Two.row(inbox, R.id.inboxListView, 0);
        assertEquals("Ann read", Two.text(row, R.id.fullName));
        // An unread message shows the sender's name in bold.
        assertTrue(bold(row.findViewById(R.id.fullName)));

        ((SwipeLayout) row.findViewById(R.id.swipe)).getSurfaceView().performClick();
        Activity read = App.next(inbox);
        View screen = read.getWindow().getDecorView();
        assertEquals("Lunch", Two.text(screen, R.id.subject_txt));
        assertEquals("At noon?", Two.text(screen, R.id.rich_editor));
        // After reading, the reader's unread badge shows 0.
        assertEquals("0", Two.text(screen, R.id.message_badge));
        String code = messages(ids[1], "IN").keySet().iterator().next();
        // Reading marks the IN record isread in Firebase. On Ben's IN copy, touserid holds Ann's
        // id, the other party.
        assertEquals(true, messages(ids[1], "IN").get(code).get("isread"));
        assertEquals(ids[0], messages(ids[1], "IN").get(code).get("touserid"));
        read.onBackPressed();
        inbox = App.next(read);
        assertEquals(1, Two.list(inbox, R.id.inboxListView).getAdapter().getItemCount());
        // Back in the inbox the row remains, but its name is no longer bold.
        assertFalse(bold(Two.row(inbox, R.id.inboxListView, 0).findViewById(R.id.fullName)));

        // The Edit button also opens the reader, where deleting removes Ben's whole IN node and
        // his local IN rows, then returns to the messages screen.
        Two.row(inbox, R.id.inboxListView, 0).findViewById(R.id.Edit).performClick();
        read = App.next(inbox);
        read.findViewById(R.id.del_msg_button).performClick();
        App.idle();
        assertNull(messages(ids[1], "IN"));
        assertEquals(0, Two.count("SELECT * FROM stc_message WHERE userid = ? AND msgdirection = 'IN'", ids[1]));
        assertTrue(App.next(read) instanceof StcMessagesActivity);
    }

    @Test
    public void aReplyGoesBackToTheFriend() {
        String[] ids = new String[2];
        // Ann's inbox after approving; row 0 is Ben's invite message.
        Activity inbox = Two.friends("reply", ids, false);
        ((SwipeLayout) Two.row(inbox, R.id.inboxListView, 0).findViewById(R.id.swipe)).getSurfaceView().performClick();
        Activity read = App.next(inbox);
        read.findViewById(R.id.reply_button).performClick();
        Activity reply = App.next(read);
        EditText subject = reply.findViewById(R.id.subjectText);
        // The reply prefills "Re: " plus the original subject and addresses the original sender.
        assertEquals("Re: Friend invite from Ben reply", subject.getText().toString());
        assertEquals("Ben reply", Two.text(reply.getWindow().getDecorView(), R.id.send_to));
        subject.setText("");
        reply.findViewById(R.id.send_button).performClick();
        // An emptied subject is refused with a toast, and nothing is sent.
        assertEquals("Hiba1", Two.toast());
        subject.setText("Re: Thanks");
        reply.findViewById(R.id.send_button).performClick();
        App.idle();

        assertTrue(App.next(reply) instanceof StcMessagesActivity);
        Map<String, Map> out = messages(ids[0], "OUT");
        // As with a new message, the first key of Ann's OUT map is the code that keys Ben's IN
        // copy.
        String code = out.keySet().iterator().next();
        assertEquals("Re: Thanks", messages(ids[1], "IN").get(code).get("title"));
        // The recipient's copy carries the reply's title and the sender's full name.
        assertEquals("Ann reply", messages(ids[1], "IN").get(code).get("sendername"));
        assertEquals("", App.firebase("stc_message_new/" + ids[1] + "/" + code + "/data"));
    }

    @Test
    public void aStoredLoginStartPicksUpEachNewMessageOnce() {
        String[] ids = new String[2];
        // Two.invited leaves Ann logged in, with Ben's invite waiting in her Firebase inbox.
        Two.invited("notice", ids, false);
        // The counter is reset so it counts only messages picked up during this start.
        GlobalVariables.APP_NOTIFICATION_COUNTER = 0;
        Activity splash = App.start();
        // Advances the scheduler by 1000 ms so the splash screen moves on to the dashboard.
        App.later(1000);
        Activity dashboard = App.next(splash);

        // Every IN message Ann has is counted once. The notification counter, the local IN rows
        // and the dashboard badge all equal that number, and stc_message_new for her is emptied.
        int arrived = messages(ids[0], "IN").size();
        assertEquals(arrived, (int) GlobalVariables.APP_NOTIFICATION_COUNTER);
        assertEquals(arrived, Two.count("SELECT * FROM stc_message WHERE userid = ? AND msgdirection = 'IN'", ids[0]));
        assertNull(App.firebase("stc_message_new/" + ids[0]));
        TextView badge = dashboard.findViewById(R.id.message_badge);
        assertEquals(String.valueOf(arrived), badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        boolean broadcast = false;
        // Scans every broadcast the application sent for one whose action is NewUserRequest.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            broadcast |= "NewUserRequest".equals(intent.getAction());
        assertTrue(broadcast);
        NotificationManager notices = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's content intent, when launched, opens the messages screen.
        assertTrue(App.launch(shadowOf(shadowOf(notices).getNotification(0).contentIntent).getSavedIntent())
                instanceof StcMessagesActivity);
    }
}
