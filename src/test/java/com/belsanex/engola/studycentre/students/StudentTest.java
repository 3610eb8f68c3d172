/*
 * Tests the student side of the study centre under Robolectric: joining a private class by code or
 * QR scan, joining and leaving a public class, browsing a joined class's lessons and explanations,
 * progress per level, and taking the test lesson's grammar and verb tests. Setup.teacher builds
 * the teacher, school, classes and lesson once per run, and each test signs up its own student by
 * tag, so tests share that teacher data but not their answers. Results are checked in both stores:
 * sql reads the local database and App.firebase reads a Firebase node by its path segments.
 * message picks out the latest result message the current student sent to the teacher.
 */
package com.belsanex.engola.studycentre.students;

import static com.belsanex.engola.App.firebase;
import static com.belsanex.engola.studycentre.students.Setup.listRow;
import static com.belsanex.engola.studycentre.students.Setup.row;
import static com.belsanex.engola.studycentre.students.Setup.sql;
import static com.belsanex.engola.studycentre.students.Setup.text;
import static com.belsanex.engola.studycentre.students.Setup.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultStatResource;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.grammar.ParcelledStarts;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;
import com.belsanex.engola.studycentre.teachers.statistics.ui.StatisticsActivity;
import com.belsanex.engola.studycentre.users.classes.ui.StcClassConnectionActivity;
import com.belsanex.engola.studycentre.users.classes.ui.StcClassesForUserActivity;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledStarts.class)
public class StudentTest {

    /**
     * Returns the root view of the screen's i-th fragment in the fragment manager's list, which on
     * these pager screens is taken to be tab i.
     */
    private static View tab(Activity screen, int i) {
        return ((AppCompatActivity) screen).getSupportFragmentManager().getFragments().get(i).getView();
    }

    @Test
    public void emptyCodeRefusedAndTeachersCodeJoinsPrivateClass() {
        // The private class and its join code must exist before the student tries to join.
        Setup.teacher();
        Activity mine = Setup.tile(Setup.stc("Sam Join", "join@i10.test", false), R.id.classTile);
        mine.findViewById(R.id.class_connection_btn).performClick();
        Activity join = App.next(mine);
        // With no code typed, the connect button refuses with a toast.
        join.findViewById(R.id.connect_button).performClick();
        assertEquals("Class code is empty!", Setup.toast());
        // Without camera permission, scanning shows a toast and starts only the system permission
        // request: one started activity, then none.
        join.findViewById(R.id.scan_button).performClick();
        assertEquals("Please grant camera permission for this function.", Setup.toast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(join).getNextStartedActivity().getAction());
        assertNull(shadowOf(join).getNextStartedActivity());

        ((EditText) join.findViewById(R.id.classCode)).setText(Setup.code);
        join.findViewById(R.id.connect_button).performClick();
        // A valid code finishes the join screen.
        assertTrue(join.isFinishing());
        App.idle();
        // Class keys join the teacher id and the class title in upper case, as MORNING here.
        String me = uid(), cls = Setup.teacherId + "_MORNING";
        // Joining writes one local connection row and mirrors it in Firebase: the student's own
        // connection with a createdate, the teacher's copy not yet approved, and a friendship
        // approved at once, stored on the teacher's side under the student's name.
        assertEquals("1", sql("SELECT COUNT(*) FROM stc_class_user_connection_user WHERE userid = ? AND owneruserid = ? AND classcode = ?", me, Setup.teacherId, cls));
        assertNotNull(firebase("stc_class_user_connection_user", me, Setup.teacherId, cls, "createdate"));
        assertEquals(false, firebase("stc_class_user_connection", Setup.teacherId, cls, me, "isapproved"));
        assertEquals(true, firebase("frd_friend", me, Setup.teacherId, "isapproved"));
        assertEquals("Sam Join", firebase("frd_friend", Setup.teacherId, me, "friendname"));
        assertEquals("1", sql("SELECT COUNT(*) FROM frd_friend WHERE userid = ? AND frienduserid = ? AND isapproved = 1", me, Setup.teacherId));

        // With the permission granted, handleResult is called directly with a decoded result, as
        // the scanner would do on reading a code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mine.findViewById(R.id.class_connection_btn).performClick();
        join = App.next(mine);
        join.findViewById(R.id.scan_button).performClick();
        ((StcClassConnectionActivity) join).handleResult(new Result("AB12CD", null, null, null));
        // The scanned code comes back on a new join screen, filled in and shown as a QR image.
        Activity scanned = App.next(join);
        assertEquals("AB12CD", ((EditText) scanned.findViewById(R.id.classCode)).getText().toString());
        assertNotNull(((ImageView) scanned.findViewById(R.id.qrCode)).getDrawable());
        assertEquals(View.VISIBLE, scanned.findViewById(R.id.qrCode).getVisibility());
    }

    @Test
    public void joinedClassLessonAndExplanationShowInMyClasses() {
        Activity mine = Setup.joined("mine");
        // Row 0 of the private tab is the teacher's school, whose description gets the teacher's
        // name appended after a line break.
        View school = row(mine, R.id.privateListView, 0);
        assertEquals("Oak School", text(school, R.id.schoolname));
        assertEquals("In town\n by " + Setup.TEACHER, text(school, R.id.descript));
        // Only the private tab has content, so only the public tab shows its empty view.
        assertEquals(View.GONE, tab(mine, 0).findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, tab(mine, 1).findViewById(R.id.empty_view).getVisibility());

        school.performClick();
        Activity classes = App.next(mine);
        listRow(classes, R.id.privateClassListView, "Morning", R.id.className).performClick();
        Activity lessons = App.next(classes);
        View lesson = row(lessons, R.id.lessonListView, 0);
        assertEquals("Basics", text(lesson, R.id.lessonname));
        assertEquals("A1", text(lesson, R.id.level));
        // Setup's makeClass passed month 0, which DatePicker takes as January, on the 15th of next
        // year; the row shows it as year-month-day.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-15", text(lesson, R.id.due_date));
        ((SearchView) lessons.findViewById(R.id.editText1)).setQuery("zzz", false);
        assertEquals(0, ((RecyclerView) lessons.findViewById(R.id.lessonListView)).getAdapter().getItemCount());
        ((SearchView) lessons.findViewById(R.id.editText1)).setQuery("bas", false);

        row(lessons, R.id.lessonListView, 0).findViewById(R.id.main_content).performClick();
        Activity start = App.next(lessons);
        // The lesson holds every question of one grammar topic, the three forms of one verb and
        // the two explanations Setup.teacher wrote.
        assertEquals("The grammar questions: 4 from 1 topics", text(start, R.id.grm_questions));
        assertEquals("The irregular verbs: 3", text(start, R.id.irregular_verbs));
        assertEquals("The explanations: 2", text(start, R.id.explanations));
        start.findViewById(R.id.exp_start).performClick();
        Activity explanations = App.next(start);
        // The order of the two explanations isn't fixed, so the test takes the shown one as first
        // and the other one as second.
        String first = text(explanations, R.id.rich_editor).trim(), second = first.equals("We use Be") ? "We use Go" : "We use Be";
        assertTrue(first, first.matches("We use (Be|Go)"));
        // With two explanations, prev, next, next ends on the second whether the ends stop or
        // wrap: stopping gives first, second, second; wrapping gives second, first, second.
        for (int next : new int[]{R.id.prevButton, R.id.nextButton, R.id.nextButton})
            explanations.findViewById(next).performClick();
        assertEquals(second, text(explanations, R.id.rich_editor).trim());
        // Prev from the second explanation returns to the first.
        explanations.findViewById(R.id.prevButton).performClick();
        assertEquals(first, text(explanations, R.id.rich_editor).trim());
    }

    @Test
    public void publicClassJoinedSeenAndLeft() {
        Setup.teacher();
        Activity mine = Setup.tile(Setup.stc("Sam Public", "public@i10.test", false), R.id.classTile);
        mine.findViewById(R.id.new_class_btn).performClick();
        Activity teachers = App.next(mine);
        ((SearchView) teachers.findViewById(R.id.searchEditText)).setQuery(Setup.TEACHER, false);
        App.idle();
        listRow(teachers, R.id.teacherListView, Setup.TEACHER, R.id.teacher_name).performClick();
        Activity classes = App.next(teachers);
        App.idle();
        // Evening is the public class Setup.teacher made, and its add button starts inactive
        // because the student has not joined.
        View evening = listRow(classes, R.id.classesListView, "Evening", R.id.classTitle);
        assertTrue(!evening.findViewById(R.id.add_class).isActivated());
        evening.findViewById(R.id.add_class).performClick();
        App.idle();
        String me = uid(), cls = Setup.teacherId + "_EVENING";
        // Joining a public class adds one local public connection and an approved friendship with
        // the teacher, as the private code did.
        assertEquals("1", sql("SELECT COUNT(*) FROM stc_class_public_user_connection WHERE userid = ? AND classcode = ?", me, cls));
        assertEquals("1", sql("SELECT COUNT(*) FROM frd_friend WHERE userid = ? AND frienduserid = ? AND isapproved = 1", me, Setup.teacherId));
        // The row is fetched again because listRow builds a new view from the adapter, and only
        // the new one is checked for the activated state.
        evening = listRow(classes, R.id.classesListView, "Evening", R.id.classTitle);
        assertTrue(evening.findViewById(R.id.add_class).isActivated());

        evening.performClick();
        Activity details = App.next(classes);
        assertEquals("Evening", text(details, R.id.classTitleValue));
        assertEquals("Evening group", text(details, R.id.classDescriptionValue));
        // The class has the one test lesson linked to it.
        assertEquals("1", text(details, R.id.classLessonsValue));
        assertEquals(Setup.TEACHER, text(details, R.id.classTeacher));

        assertNotNull(firebase("stc_class_public_user_connection", me, Setup.teacherId, cls));

        // Refreshing tab 1 of My classes loads the public class just joined, listed under its
        // teacher.
        Setup.refresh(mine, 1);
        View teacher = row(mine, R.id.publicListView, 0);
        assertEquals(Setup.TEACHER, text(teacher, R.id.teacher_name));
        teacher.performClick();
        // listRow throws if the teacher's public classes lack Evening, so this line is itself the
        // check.
        listRow(App.next(mine), R.id.publicClassListView, "Evening", R.id.className);

        // A second click on the activated add button leaves the class, removing the local row and
        // the Firebase node.
        listRow(classes, R.id.classesListView, "Evening", R.id.classTitle).findViewById(R.id.add_class).performClick();
        App.idle();
        assertEquals("0", sql("SELECT COUNT(*) FROM stc_class_public_user_connection WHERE userid = ?", me));
        assertNull(firebase("stc_class_public_user_connection", me, Setup.teacherId, cls));
    }

    @Test
    public void studentStudyCentreShowsProgressPerLevelAndOwnTiles() {
        // No Setup.teacher data is needed here, since progress is computed from the stats saved
        // below.
        Activity dashboard = App.dashboard("Sam Progress", "progress@i10.test", false);
        AppUserResultStatResource stats = new AppUserResultStatResource();
        // A1 gets three right grammar answers and one wrong verb answer, 3/4 = 75; B1 gets one
        // right answer, 100; A2 gets none, 0.
        for (int i = 0; i < 3; i++)
            stats.saveAppUserResultStat("GRM", true, "A1");
        stats.saveAppUserResultStat("IRV", false, "A1");
        stats.saveAppUserResultStat("IRV", true, "B1");
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        StudyCentreMainActivity stc = (StudyCentreMainActivity) App.next(dashboard);
        assertEquals(View.VISIBLE, stc.findViewById(R.id.certificate).getVisibility());
        assertEquals(75, ((ProgressBar) stc.findViewById(R.id.a1progress)).getProgress());
        assertEquals(0, ((ProgressBar) stc.findViewById(R.id.a2progress)).getProgress());
        assertEquals(100, ((ProgressBar) stc.findViewById(R.id.b1progress)).getProgress());
        // A student sees none of the teacher's tiles, and the school handler refuses with a toast
        // when called directly.
        for (int id : new int[]{R.id.lessonTile, R.id.teacherExplanationTile, R.id.schoolTile})
            assertEquals(View.GONE, stc.findViewById(id).getVisibility());
        stc.onSchoolTileClick(null);
        assertEquals("This function is available to teachers only.", ShadowToast.getTextOfLatestToast());
        // Each remaining tile opens the student's screen of that kind.
        assertTrue(Setup.tile(stc, R.id.classTile) instanceof StcClassesForUserActivity);
        assertTrue(Setup.tile(stc, R.id.messagesTile) instanceof StcMessagesActivity);
        assertTrue(Setup.tile(stc, R.id.statisTile) instanceof StatisticsActivity);
    }

    @Test
    public void testLessonAnswersAreStoredAndSentAndCloseTheModules() {
        Activity start = Setup.lesson(Setup.joined("test"));
        // Lesson keys, like class keys, join the teacher id and the upper-case title.
        String me = uid(), t = Setup.teacherId, cls = t + "_MORNING", lsn = t + "_BASICS";
        // Right, wrong, right, right gives the score 3/4.
        Activity result = Setup.grammar(start, true, false, true, true);
        assertEquals("Your score: 3/4.", text(result, R.id.yourscore));
        String rows = "SELECT COUNT(*) FROM app_user_result WHERE userid = ? AND teacherid = ? AND classid = ? AND lessonid = ? AND moduleid = ?";
        // Each answer is stored as a local row, with status 1 for right ones: 4 rows, 3 right. The
        // same four answers sit under the teacher's and the student's Firebase paths, and the
        // teacher gets a message with the score.
        assertEquals("4", sql(rows, me, t, cls, lsn, "Grm"));
        assertEquals("3", sql(rows + " AND status = 1", me, t, cls, lsn, "Grm"));
        assertEquals(4, ((Map) firebase("app_user_result", t, cls, lsn, me, "Grm", "1")).size());
        assertEquals(4, ((Map) firebase("app_user_result_user", me, t, cls, lsn, me, "Grm", "1")).size());
        assertTrue(message(t).contains("The result is: [3/4] 75 %"));

        result.onBackPressed();
        start = App.next(result);
        // A test lesson's grammar part is taken once, so its start button is gone and its result
        // is shown instead.
        assertEquals(View.GONE, start.findViewById(R.id.grm_start).getVisibility());
        assertEquals("75 % [3/4]", text(start, R.id.grm_result));
        start.findViewById(R.id.irv_start).performClick();
        IrregularVerbsMainActivity verbs = (IrregularVerbsMainActivity) App.next(start);
        // Right, wrong, right gives 2/3, about 66.7, rounded to 67 in the message.
        Setup.verbs(verbs, true, false, true);
        assertEquals("3", sql(rows, me, t, cls, lsn, "Irv"));
        assertEquals("2", sql(rows + " AND status = 1", me, t, cls, lsn, "Irv"));
        assertEquals(3, ((Map) firebase("app_user_result", t, cls, lsn, me, "Irv", "1")).size());
        assertTrue(message(t).contains("The result is: [2/3] 67 %"));

        verbs.onBackPressed();
        start = App.next(verbs);
        // With both tests done, only the explanations stay open.
        assertEquals(View.GONE, start.findViewById(R.id.irv_start).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.exp_start).getVisibility());
        // a lesson due today is still open; one due before is closed
        BelsaNexApplication.mDatabaseConnection.execSQL("UPDATE stc_class_lesson_connection SET duedate = ?",
                new Object[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date())});
        // Going back and reopening the lesson makes the start screen read the changed due date.
        start.onBackPressed();
        Activity lessons = App.next(start);
        row(lessons, R.id.lessonListView, 0).findViewById(R.id.main_content).performClick();
        start = App.next(lessons);
        assertEquals(View.VISIBLE, start.findViewById(R.id.exp_start).getVisibility());
        // A due date long past closes the lesson, hiding even the explanations.
        BelsaNexApplication.mDatabaseConnection.execSQL("UPDATE stc_class_lesson_connection SET duedate = '2000-01-01'");
        start.onBackPressed();
        lessons = App.next(start);
        row(lessons, R.id.lessonListView, 0).findViewById(R.id.main_content).performClick();
        assertEquals(View.GONE, App.next(lessons).findViewById(R.id.exp_start).getVisibility());
    }

    /** The body of the teacher's latest incoming message from the current user. */
    private static String message(String teacher) {
        Map<String, Map> in = (Map) firebase("stc_message", teacher, "IN");
        String last = "";
        // Keeps only messages whose key begins with the current user's id and an underscore, and
        // takes the one with the greatest createdate by string comparison; on equal dates a later
        // entry replaces an earlier one. The result is the date, a space and the body, or an empty
        // string when the student sent none.
        for (Map.Entry<String, Map> m : in.entrySet())
            if (m.getKey().startsWith(uid() + "_") && m.getValue().get("createdate").toString().compareTo(last) >= 0)
                last = m.getValue().get("createdate") + " " + m.getValue().get("message");
        return last;
    }

    @Test
    public void secondVerbTestStartsFromTheLessonsFormsWithNoAnswers() {
        Activity start = Setup.lesson(Setup.joined("again"));
        start.findViewById(R.id.irv_start).performClick();
        IrregularVerbsMainActivity verbs = (IrregularVerbsMainActivity) App.next(start);
        // The first run answers all three right; the new test button and the dialog's start button
        // restart the test.
        Setup.verbs(verbs, true, true, true);
        verbs.findViewById(R.id.newtest_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startbutton).performClick();
        // The flipper shows child 1 again, and no answers are kept from the first run.
        assertEquals(1, verbs.myViewFlipper.getDisplayedChild());
        assertTrue(verbs.mAnswers.isEmpty());
        // All three wrong this time gives three status-0 rows; the first run's right answers add
        // none, so the count shows the second run was stored.
        Setup.verbs(verbs, false, false, false);
        assertEquals("3", sql("SELECT COUNT(*) FROM app_user_result WHERE userid = ? AND status = 0", uid()));
        // The stored answer "w" is the single first letter that Setup.verbs types for a wrong
        // answer.
        assertEquals("w", firebase("app_user_result", Setup.teacherId, Setup.teacherId + "_MORNING", Setup.teacherId + "_BASICS", uid(), "Irv", "1", "2", "answerid"));
    }

    @Test
    public void practiceLessonIsSentByTheFinalizeButtons() {
        Activity mine = Setup.joined("practice");
        BelsaNexApplication.mDatabaseConnection.execSQL("UPDATE stc_lesson SET istest = 0"); // as a practice lesson
        // Right, right, wrong, wrong gives 2/4 = 50%.
        Activity result = Setup.grammar(Setup.lesson(mine), true, true, false, false);
        String rows = "SELECT COUNT(*) FROM app_user_result WHERE userid = ? AND moduleid = ?";
        // A practice lesson stores nothing while the test runs; the finalize button writes all
        // four answers and sends the message.
        assertEquals("0", sql(rows, uid(), "Grm"));
        result.findViewById(R.id.finalize_button).performClick();
        assertEquals("4", sql(rows, uid(), "Grm"));
        assertTrue(message(Setup.teacherId).contains("The result is: [2/4] 50 %"));
        // The screen started after finalizing is the lesson start screen.
        Activity start = App.next(result);
        start.findViewById(R.id.irv_start).performClick();
        IrregularVerbsMainActivity verbs = (IrregularVerbsMainActivity) App.next(start);
        // Wrong, wrong, right gives 1/3, rounded to 33%, and again nothing is stored until the
        // finalize button is clicked.
        Setup.verbs(verbs, false, false, true);
        assertEquals("0", sql(rows, uid(), "Irv"));
        verbs.findViewById(R.id.finalize_button).performClick();
        assertEquals("3", sql(rows, uid(), "Irv"));
        assertTrue(message(Setup.teacherId).contains("The result is: [1/3] 33 %"));
    }
}
