/*
 * Robolectric tests that drive the teacher study-centre screens the way a user would and then
 * check the results in the local SQLite database, through raw queries, and in Firebase, read back
 * with App.firebase. The private helpers chain screens together: tile opens a dashboard and then
 * one study-centre tile, tap clicks a view, lets queued work finish and returns the next activity,
 * and list lays out a RecyclerView so that its rows exist. Each test signs up its own email, so
 * its data sits under a fresh user id. uid() reads the global current user, so its value changes
 * whenever a test logs out or logs in.
 */
package com.belsanex.engola.studycentre.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.StcClassHelper;
import com.belsanex.engola.friends.dll.FriendManager;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassesPublicFragment;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.local.StcSchoolResource;
import com.belsanex.engola.studycentre.teachers.school.ui.StcSchoolList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SchoolsAndClassesTest {

    /** A new teacher's study centre, then the given tile there. */
    private static Activity tile(String email, int tile) {
        // The third argument is true here and false in student, which is the only difference
        // between the teacher and student sign-ups in this file.
        return tile(App.dashboard("Tess", email, true), tile);
    }

    private static Activity tile(Activity dashboard, int tile) {
        // Two screens are opened in turn. App.next returns the activity that the given one
        // started, so each click must happen before the matching App.next call.
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        Activity stc = App.next(dashboard);
        stc.findViewById(tile).performClick();
        return App.next(stc);
    }

    /**
     * Only the first column of the first row is read. The result is null when no row matches,
     * which several tests assert to show that a row is gone. The cursor is closed before returning
     * on both paths.
     */
    private static String query(String sql, String... args) {
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    private static String uid() {
        // The value follows GlobalVariables.APP_GLOBAL_CURRENT_USER. Any id that is needed after a
        // logout or a new login must be saved into a local first.
        return GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null. The fixed 1000x2000 bounds are large
        // enough for the few rows these tests create.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(View root, int id, int position) {
        // This throws a NullPointerException if the position has no laid-out holder, for example
        // an index beyond the item count.
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view and lets the work it starts land, as the device does before the next screen opens. */
    private static Activity tap(Activity screen, View v) {
        // Idling the main looper before App.next lets saves and Firebase writes started by the
        // click finish, so the asserts that follow see their results.
        v.performClick();
        App.idle();
        return App.next(screen);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Adds a school from a school list's add button; returns the list it goes back to. */
    private static Activity addSchool(Activity list, String name, String description) {
        // The screen that opens is the school edit form. Saving it returns to a school list, which
        // is a new activity and not the one passed in.
        list.findViewById(R.id.add_school_button).performClick();
        Activity edit = App.next(list);
        ((EditText) edit.findViewById(R.id.schoolname)).setText(name);
        ((EditText) edit.findViewById(R.id.school_description)).setText(description);
        return tap(edit, edit.findViewById(R.id.save_button));
    }

    /** The teacher's classes of a new school "Oak", reached from the class tile. */
    private static Activity classes(String email) {
        // "oak" is the only school this user has, so row 0 of the school list is always it.
        // Tapping its main content opens the class list for that school.
        Activity schools = addSchool(tile(email, R.id.classTile), "oak", "");
        return tap(schools, row(decor(schools), R.id.stcSchoolListView, 0).findViewById(R.id.main_content));
    }

    /** Creates a class from the list's new-class button on the given tab; returns the class list it goes back to. */
    private static Activity addClass(Activity classes, int tab, String name) {
        ((TabLayout) classes.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // The tab is selected before the new-class button is pressed because the tab decides the
        // list the class lands in. Tab 0 fills privateListView and tab 1 fills publicListView, and
        // in Firebase these appear under the path segments "false" and "true".
        classes.findViewById(R.id.new_class_btn).performClick();
        Activity edit = App.next(classes);
        ((EditText) edit.findViewById(R.id.classname)).setText(name);
        return tap(edit, edit.findViewById(R.id.save_button));
    }

    private static View decor(Activity a) {
        // Rows are searched from the window's decor view so that lists held inside fragments are
        // found as well.
        return a.getWindow().getDecorView();
    }

    @Test
    public void schoolAddedEditedAndDeleted() {
        // The list starts empty, so the empty-list message is visible before any school is added.
        Activity list = tile("i8school@example.com", R.id.schoolTile);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list_message).getVisibility());
        list = addSchool(list, "green hill", "North side");
        assertEquals(View.GONE, list.findViewById(R.id.empty_list_message).getVisibility());
        // The name is shown with only its first letter capitalised, so "green hill" becomes "Green
        // hill". Its Firebase key is upper-cased with the space removed, giving "GREENHILL".
        assertEquals("Green hill", text(row(decor(list), R.id.stcSchoolListView, 0), R.id.schoolname));
        assertEquals("North side", ((Map) App.firebase("stc_school", uid(), "GREENHILL")).get("descript"));
        // an empty result also reloads from Firebase
        ((SearchView) list.findViewById(R.id.editText1)).setQuery("zz", false);
        // The query "zz" matches no school, so the adapter count drops to 0.
        App.idle();
        assertEquals(0, list(decor(list), R.id.stcSchoolListView).getAdapter().getItemCount());
        ((SearchView) list.findViewById(R.id.editText1)).setQuery("hill", false);

        // The "hill" query set just before this matches the school again, so row 0 is Green hill
        // when it is tapped.
        Activity edit = tap(list, row(decor(list), R.id.stcSchoolListView, 0).findViewById(R.id.main_content));
        // When an existing school is edited, the name field is hidden and only the description can
        // change. The Firebase key "GREENHILL" therefore stays the same after the save.
        assertEquals(View.GONE, edit.findViewById(R.id.schoolname).getVisibility());
        ((EditText) edit.findViewById(R.id.school_description)).setText("South side");
        list = tap(edit, edit.findViewById(R.id.save_button));
        assertEquals("South side", text(row(decor(list), R.id.stcSchoolListView, 0), R.id.descript));
        assertEquals("South side", ((Map) App.firebase("stc_school", uid(), "GREENHILL")).get("descript"));

        // The row's Edit button opens the same form, and that form offers delete.
        edit = tap(list, row(decor(list), R.id.stcSchoolListView, 0).findViewById(R.id.Edit));
        list = tap(edit, edit.findViewById(R.id.delete_button));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list_message).getVisibility());
        // After the user's only school is deleted, the user's whole stc_school node is gone.
        assertNull(App.firebase("stc_school", uid()));
    }

    @Test
    public void emptySchoolNameIsRefused() {
        Activity list = tile("i8noschool@example.com", R.id.schoolTile);
        list.findViewById(R.id.add_school_button).performClick();
        Activity edit = App.next(list);
        // Saving with a blank name leaves the form open with an error on the name field and writes
        // nothing to Firebase.
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("Name is required", ((EditText) edit.findViewById(R.id.schoolname)).getError().toString());
        assertNull(App.firebase("stc_school", uid()));
    }

    @Test
    public void pullToRefreshReloadsOwnSchoolsOnly() throws Exception {
        Activity list = addSchool(tile("i8refresh@example.com", R.id.schoolTile), "elm", "");
        // This school belongs to another user id and is saved locally only. The later check proves
        // that a refresh does not drop rows belonging to other users.
        StcSchool other = new StcSchool();
        other.setCode("OTHER");
        other.setUserId("someone-else");
        other.setSchoolName("Other");
        other.saveLocalOnly();
        // ELM is removed locally, so its row after the refresh can only have been reloaded from
        // Firebase.
        new StcSchoolResource().deleteByUidAndCode(uid(), "ELM");
        ((StcSchoolList) list).onRefreshListener.onRefresh();
        App.idle();
        assertEquals("Elm", text(row(decor(list), R.id.stcSchoolListView, 0), R.id.schoolname));
        assertEquals("Other", new StcSchoolResource().getStcSchoolByCode("OTHER").getSchoolName());
    }

    @Test
    public void classesCreatedInTheirTabsWithTheirOwnJoinCodes() {
        // Class names get the same first-letter capitalisation as school names.
        Activity classes = addClass(classes("i8class@example.com"), 0, "morning group");
        assertEquals("Morning group", text(row(decor(classes), R.id.privateListView, 0), R.id.className));
        assertEquals(0, list(decor(classes), R.id.publicListView).getAdapter().getItemCount());
        classes = addClass(classes, 1, "evening group");
        assertEquals("Evening group", text(row(decor(classes), R.id.publicListView, 0), R.id.className));
        assertEquals(1, list(decor(classes), R.id.privateListView).getAdapter().getItemCount());

        // A class code is the user id, an underscore and the upper-cased name without spaces, for
        // example "morning group" gives uid_MORNINGGROUP. simplecode is a separate, shorter join
        // code.
        String morning = query("SELECT simplecode FROM stc_class WHERE code = ?", uid() + "_MORNINGGROUP");
        String evening = query("SELECT simplecode FROM stc_class WHERE code = ?", uid() + "_EVENINGGROUP");
        assertNotEquals(morning, evening);
        // stc_class_simple maps each join code back to the full class code, which is how a student
        // can join with only the short code.
        assertEquals(uid() + "_MORNINGGROUP", ((Map) App.firebase("stc_class_simple", morning)).get("CODE"));
        assertEquals(uid() + "_EVENINGGROUP", ((Map) App.firebase("stc_class_simple", evening)).get("CODE"));
        // A private class sits under the "false" path segment and stores the same simplecode as
        // the local row.
        assertEquals(morning, ((Map) App.firebase("stc_class", uid(), "false", uid() + "_MORNINGGROUP")).get("simplecode"));
        // Creating a public class records the teacher's name under stc_class_public.
        assertEquals("Tess", App.firebase("stc_class_public", uid(), "teachername"));

        // pull to refresh on a tab reloads the classes from Firebase
        new StcClassResource().deleteAll(uid());
        // Only the public fragment is refreshed. Because every local class row was deleted just
        // before, the reappearing row and its unchanged simplecode must come from Firebase.
        for (Fragment f : ((FragmentActivity) classes).getSupportFragmentManager().getFragments())
            if (f instanceof StcClassesPublicFragment)
                ((StcClassesPublicFragment) f).onRefreshListener.onRefresh();
        App.idle();
        assertEquals("Evening group", text(row(decor(classes), R.id.publicListView, 0), R.id.className));
        assertEquals(evening, query("SELECT simplecode FROM stc_class WHERE code = ?", uid() + "_EVENINGGROUP"));
    }

    @Test
    public void teacherStaysPublicUntilTheLastPublicClassIsDeleted() {
        // Both classes are created on tab 1, so the teacher has two public classes.
        Activity classes = addClass(addClass(classes("i8public@example.com"), 1, "choir"), 1, "band");
        // Deleting the first public class leaves one, and the teacher entry in stc_class_public
        // stays.
        row(decor(classes), R.id.publicListView, 0).findViewById(R.id.Delete).performClick();
        App.idle();
        assertEquals(1, list(decor(classes), R.id.publicListView).getAdapter().getItemCount());
        assertEquals("Tess", App.firebase("stc_class_public", uid(), "teachername"));
        // Deleting the second and last public class removes the teacher's whole stc_class_public
        // node.
        row(decor(classes), R.id.publicListView, 0).findViewById(R.id.Delete).performClick();
        App.idle();
        assertNull(App.firebase("stc_class_public", uid()));
    }

    @Test
    public void emptyClassNameIsRefused() {
        Activity classes = classes("i8noname@example.com");
        classes.findViewById(R.id.new_class_btn).performClick();
        Activity edit = App.next(classes);
        edit.findViewById(R.id.save_button).performClick();
        // A blank class name is reported in a SweetAlertDialog, not as a field error as on the
        // school form. Nothing is written locally or to Firebase.
        assertEquals("You have to add a name!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(query("SELECT code FROM stc_class WHERE userid = ?", uid()));
        assertNull(App.firebase("stc_class", uid()));
    }

    @Test
    public void classEditedAndDeleted() {
        // The class is created on tab 0, so it is private and stored under "false" in Firebase.
        Activity classes = addClass(classes("i8edit@example.com"), 0, "reading");
        String code = uid() + "_READING";
        String simple = query("SELECT simplecode FROM stc_class WHERE code = ?", code);
        Activity edit = tap(classes, row(decor(classes), R.id.privateListView, 0).findViewById(R.id.main_content));
        // As with schools, editing hides the name field. The form shows the stored join code as
        // text and as a QR image.
        assertEquals(View.GONE, edit.findViewById(R.id.classname).getVisibility());
        assertEquals(simple, text(decor(edit), R.id.connectionCode));
        assertNotNull(((ImageView) edit.findViewById(R.id.qrCode)).getDrawable());
        ((EditText) edit.findViewById(R.id.class_description)).setText("Short stories");
        ((Switch) edit.findViewById(R.id.class_available)).setChecked(false);
        classes = tap(edit, edit.findViewById(R.id.save_button));
        assertEquals("Short stories", text(row(decor(classes), R.id.privateListView, 0), R.id.classDescription));
        assertEquals(false, ((Map) App.firebase("stc_class", uid(), "false", code)).get("isavailable"));
        // After that save, the row's invite button is expected to be in its activated state.
        assertTrue(row(decor(classes), R.id.privateListView, 0).findViewById(R.id.invite_user).isActivated());

        // Deleting the class removes its local row, its Firebase class node and its join-code
        // mapping in stc_class_simple.
        row(decor(classes), R.id.privateListView, 0).findViewById(R.id.Delete).performClick();
        App.idle();
        assertEquals(0, list(decor(classes), R.id.privateListView).getAdapter().getItemCount());
        assertNull(query("SELECT code FROM stc_class WHERE code = ?", code));
        assertNull(App.firebase("stc_class", uid(), "false", code));
        assertNull(App.firebase("stc_class_simple", simple));
    }

    /** A student who signed up and logged out again. */
    private static AppUser student(String email) {
        // The AppUser is captured before the logout because the logout changes the global current
        // user. The next App.dashboard call then signs up the teacher.
        Activity dashboard = App.dashboard("Stella", email, false);
        AppUser student = GlobalVariables.APP_GLOBAL_CURRENT_USER;
        new AuthModel(dashboard).logout();
        return student;
    }

    private static View friendRow(Activity friends) {
        ListView lv = friends.findViewById(R.id.friendsListView);
        // The row is built through the adapter's getView without a convertView, so the ListView
        // does not need a layout pass. The method returns null when the list has no items.
        return lv.getAdapter().getCount() == 0 ? null : lv.getAdapter().getView(0, null, lv);
    }

    @Test
    public void friendInvitedToClassAndRemoved() {
        AppUser student = student("i8invite.student@example.com");
        String sid = student.getUserId();
        Activity classes = addClass(classes("i8invite@example.com"), 0, "club");
        String code = uid() + "_CLUB";
        // The friendship is created directly so that the student appears on the teacher's friend
        // list.
        new FriendManager().createFriendshipWithoutMessage(student);
        Activity friends = tap(classes, row(decor(classes), R.id.privateListView, 0).findViewById(R.id.invite_user));
        // The toggle is put into its non-activated state, in which Stella is listed before she has
        // been invited.
        if (friends.findViewById(R.id.cuc_selected_btn).isActivated())
            friends.findViewById(R.id.cuc_selected_btn).performClick();
        assertEquals("Stella", text(friendRow(friends), R.id.friend_name));

        // Tapping a friend invites her. This adds a local connection row and Firebase entries from
        // both the teacher's and the student's side, sets the class connection count to 1, and
        // puts a ClassInvitation message in the student's IN box.
        friendRow(friends).performClick();
        App.idle();
        assertEquals(sid, query("SELECT connecteduserid FROM stc_class_user_connection WHERE classcode = ?", code));
        assertNotNull(App.firebase("stc_class_user_connection", uid(), code, sid));
        assertNotNull(App.firebase("stc_class_user_connection_user", sid, uid(), code));
        assertEquals("1", String.valueOf(App.firebase("stc_class", uid(), "false", code, "connections")));
        Map message = (Map) ((Map) App.firebase("stc_message", sid, "IN")).values().iterator().next();
        assertEquals("ClassInvitation", message.get("type"));
        // The title joins a fixed text, the teacher id, the class code and PRIVATE with "|".
        assertEquals("Invitation into a class|" + uid() + "|" + code + "|PRIVATE", message.get("title"));
        // After the toggle is activated, Stella is still listed because she is now connected to
        // the class.
        friends.findViewById(R.id.cuc_selected_btn).performClick();
        assertEquals("Stella", text(friendRow(friends), R.id.friend_name));

        // Tapping her row again removes the invitation from every place it was written and sets
        // the count back to 0.
        friendRow(friends).performClick();
        App.idle();
        assertNull(query("SELECT connecteduserid FROM stc_class_user_connection WHERE classcode = ?", code));
        assertNull(App.firebase("stc_class_user_connection", uid(), code));
        assertNull(App.firebase("stc_class_user_connection_user", sid, uid(), code));
        assertEquals("0", String.valueOf(App.firebase("stc_class", uid(), "false", code, "connections")));
        // Two clicks bring the toggle back to activated. With no connected user left, the list is
        // expected to be empty.
        friends.findViewById(R.id.cuc_selected_btn).performClick();
        friends.findViewById(R.id.cuc_selected_btn).performClick();
        assertNull(friendRow(friends));
    }

    @Test
    public void lessonLinkedToClassWithDueDateNotifiesStudents() throws Exception {
        Activity classes = addClass(classes("i8lesson@example.com"), 0, "travel");
        String code = uid() + "_TRAVEL";
        // An approved connection to "student-1" is saved directly, so the lesson notice later goes
        // to that id's IN box.
        StcClassUserConnection student = new StcClassUserConnection();
        student.setUserId(uid());
        student.setClassCode(code);
        student.setConnectedUserId("student-1");
        student.setIsApproved(true);
        student.save();

        // The row's add-lesson button opens the class's lessons screen. Its add button leads to a
        // lesson list, and that list's add button leads to the edit form.
        Activity lessons = tap(classes, row(decor(classes), R.id.privateListView, 0).findViewById(R.id.add_lesson));
        Activity edit = tap(lessons, lessons.findViewById(R.id.add_button));
        ((EditText) edit.findViewById(R.id.lessonname)).setText("airport");
        ((EditText) edit.findViewById(R.id.lesson_description)).setText("At the airport");
        edit.findViewById(R.id.level_a2).performClick();
        // Saving goes back to the lesson list, not straight to the class's lessons.
        Activity lessonList = tap(edit, edit.findViewById(R.id.save_button));
        // a lesson added or edited from that list goes back to it, and the list back to the class's lessons
        edit = tap(lessonList, lessonList.findViewById(R.id.add_button));
        lessonList = tap(edit, edit.findViewById(R.id.cancel_button));
        // Row 0 of the lesson list is the only lesson, airport. Cancelling its edit also returns
        // to the list.
        edit = tap(lessonList, row(decor(lessonList), R.id.lessonListView, 0).findViewById(R.id.Edit));
        lessonList = tap(edit, edit.findViewById(R.id.cancel_button));
        // Back on the lesson list returns to the class's lessons screen, which App.next picks up.
        lessonList.onBackPressed();
        lessons = App.next(lessonList);
        // The lesson code follows the same pattern as class codes: uid plus "_AIRPORT".
        String lesson = uid() + "_AIRPORT";

        ListView lv = lessons.findViewById(R.id.lessonsListView);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Airport", text(row, R.id.lessonname));
        // Tapping the lesson opens its content. Back is expected to finish that screen.
        Activity content = tap(lessons, row);
        content.onBackPressed();
        assertTrue(content.isFinishing());
        // Linking the lesson to the class writes a stc_class_lesson_connection entry, with today
        // as its due date.
        row.findViewById(R.id.stc_class_lesson_btn).performClick();
        App.idle();
        assertNotNull(App.firebase("stc_class_lesson_connection", uid(), code, lesson));
        // linked with today as its due date, which has not passed yet
        assertTrue(lv.getAdapter().getView(0, null, lv).findViewById(R.id.stc_class_lesson_date).isActivated());
        Activity due = tap(lessons, row.findViewById(R.id.stc_class_lesson_date));
        ((DatePicker) due.findViewById(R.id.stc_class_lesson_due_datePicker)).updateDate(2030, 0, 15);
        due.findViewById(R.id.stc_class_lesson_due_save_button).performClick();
        App.idle();
        assertEquals("2030-01-15", query("SELECT duedate FROM stc_class_lesson_connection WHERE lessoncode = ?", lesson));
        assertEquals("2030-01-15", ((Map) App.firebase("stc_class_lesson_connection", uid(), code, lesson)).get("duedate"));
        // Saving the due date sends a NewLesson message to each approved student. Here there is
        // one, student-1, and the message names the lesson, the date and the class.
        Map message = (Map) ((Map) App.firebase("stc_message", "student-1", "IN")).values().iterator().next();
        assertEquals("NewLesson", message.get("type"));
        assertEquals("Airport available up to 2030-01-15 in Travel class", message.get("message"));

        // unlinked again; a lesson with grammar content but no grammar question is refused
        row.findViewById(R.id.stc_class_lesson_btn).performClick();
        // Clicking the link button a second time unlinks the lesson, and the class's whole
        // lesson-connection node is removed.
        App.idle();
        assertNull(App.firebase("stc_class_lesson_connection", uid(), code));
        // A grammar content item with no grammar question is saved locally only. The next attempt
        // to link the lesson should be refused.
        StcLessonContent grammar = new StcLessonContent();
        grammar.setLessonCode(lesson);
        grammar.setUserId(uid());
        grammar.setModuleCode(GlobalVariables.APP_MODULE_GRM_ID);
        grammar.setItemId("1");
        grammar.saveLocalOnly();
        // The row is rebuilt so that its click handler sees the new content.
        row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.stc_class_lesson_btn).performClick();
        assertEquals(lessons.getString(R.string.stc_class_lesson_content_grammar_question_empty),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The refused link leaves no local connection row.
        assertNull(query("SELECT duedate FROM stc_class_lesson_connection WHERE lessoncode = ?", lesson));
    }

    @Test
    public void studentsJoinRequestShowsAmongClassConnectionsAfterSync() {
        // The student is created and logged out first, so that the teacher sign-up that follows
        // becomes the current user.
        String sid = student("i8join.student@example.com").getUserId();
        Activity classes = addClass(addClass(classes("i8join@example.com"), 0, "chess"), 1, "debate");
        // The teacher id is saved now because uid() changes once the student logs in.
        String teacher = uid();
        // Both join codes are read while the teacher's local database still holds them.
        String chess = query("SELECT simplecode FROM stc_class WHERE code = ?", teacher + "_CHESS");
        String debate = query("SELECT simplecode FROM stc_class WHERE code = ?", teacher + "_DEBATE");
        new AuthModel(classes).logout();

        // App.start followed by App.next reaches the login screen, and logIn returns the dashboard
        // for that email.
        Activity dashboard = App.logIn(App.next(App.start()), "i8join.student@example.com");
        // Each join is idled separately so that its Firebase writes finish before the next join
        // starts.
        StcClassHelper.joinToClassByConnectionCode(dashboard, chess);
        App.idle();
        StcClassHelper.joinToClassByConnectionCode(dashboard, debate);
        App.idle();
        assertNotNull(App.firebase("stc_class_user_connection", teacher, teacher + "_CHESS", sid));
        // debate was created on tab 1, so it sits under "true", and the student's join raised its
        // connection count to 1.
        assertEquals("1", String.valueOf(App.firebase("stc_class", teacher, "true", teacher + "_DEBATE", "connections")));
        assertEquals("Tess", App.firebase("stc_class_public", teacher, "teachername"));
        new AuthModel(dashboard).logout();

        // The student's joins were written while another user was logged in. These checks show
        // that the teacher's login syncs them into the local database.
        dashboard = App.logIn(App.next(App.start()), "i8join@example.com");
        assertEquals(sid, query("SELECT connecteduserid FROM stc_class_user_connection WHERE classcode = ?", teacher + "_CHESS"));
        assertEquals("1", query("SELECT connections FROM stc_class WHERE code = ?", teacher + "_CHESS"));
        Activity schools = tile(dashboard, R.id.classTile);
        // Oak is the teacher's only school, and row 0 of the private list is the chess class.
        classes = tap(schools, row(decor(schools), R.id.stcSchoolListView, 0).findViewById(R.id.main_content));
        Activity friends = tap(classes, row(decor(classes), R.id.privateListView, 0).findViewById(R.id.invite_user));
        // Here the toggle must be activated, the state that lists users connected to the class, so
        // that the student who joined by code is shown.
        if (!friends.findViewById(R.id.cuc_selected_btn).isActivated())
            friends.findViewById(R.id.cuc_selected_btn).performClick();
        assertEquals("Stella", text(friendRow(friends), R.id.friend_name));
    }
}
