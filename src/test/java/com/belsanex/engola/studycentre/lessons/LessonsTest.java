/*
 * Robolectric tests of the teacher lesson screens: creating, searching, editing and deleting
 * lessons; the refusal shown to students; adding grammar topics, their questions, irregular verb
 * forms and explanations as lesson content; and the billing screen for a paid topic. The static
 * helpers tile, dialogText, count and uid are also used by ExplanationsTest. A lesson's code is
 * the user id plus "_" plus the name upper-cased without spaces. For example, "past tense" is
 * stored as uid_PASTTENSE and shown as "Past tense". Each result is checked on screen, in local
 * SQLite tables and through App.firebase paths that start with the user id.
 */
package com.belsanex.engola.studycentre.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    /** The study centre tile of a new user's dashboard, then the given tile there. */
    static Activity tile(String email, boolean teacher, int tile) {
        // The boolean is the teacher flag. Only the student test passes false, and it opens its
        // own dashboard.
        Activity dashboard = App.dashboard("Teacher", email, teacher);
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        Activity stc = App.next(dashboard);
        stc.findViewById(tile).performClick();
        return App.next(stc);
    }

    /**
     * Assumes the latest dialog is a SweetAlertDialog. If another dialog came last the cast
     * throws, and if none was shown a NullPointerException follows.
     */
    static String dialogText() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /**
     * Reads the first column of the first row, which suits COUNT(*) because it always yields one
     * row. The cursor is closed before the value is returned.
     */
    static int count(String sql, String... args) {
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Reads whatever user GlobalVariables holds at the time of the call, so the tests call it
     * after opening their own dashboard.
     */
    static String uid() {
        return GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
    }

    private static RecyclerView rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.lessonListView);
        // Measuring and laying out the list binds its row holders. Without this, row lookups by
        // position return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(Activity list, int position) {
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the lesson editor opened from the list's add button and saves; returns the screen it reaches. */
    private static Activity create(Activity list, String name, String description) {
        list.findViewById(R.id.add_button).performClick();
        Activity edit = App.next(list);
        ((EditText) edit.findViewById(R.id.lessonname)).setText(name);
        ((EditText) edit.findViewById(R.id.lesson_description)).setText(description);
        edit.findViewById(R.id.level_a2).performClick();
        edit.findViewById(R.id.save_button).performClick();
        return edit;
    }

    @Test
    public void createdLessonShowsInListAndFirebase() {
        Activity list = tile("lsncreate@example.com", true, R.id.lessonTile);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list_message).getVisibility());
        list.findViewById(R.id.add_button).performClick();
        Activity edit = App.next(list);
        ((EditText) edit.findViewById(R.id.lessonname)).setText("past tense");
        ((EditText) edit.findViewById(R.id.lesson_description)).setText("Verbs in the past");
        edit.findViewById(R.id.level_a2).performClick();
        edit.findViewById(R.id.lesson_available).performClick();
        edit.findViewById(R.id.isTest).performClick();
        // Ticking isTest shows this warning at once, before the save.
        assertEquals("A test lesson cannot be changed later: its description and test setting are fixed once saved.", dialogText());
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        assertEquals(View.GONE, list.findViewById(R.id.empty_list_message).getVisibility());
        assertEquals("Past tense", ((TextView) row(list, 0).findViewById(R.id.lessonname)).getText().toString());
        assertEquals("A2", ((TextView) row(list, 0).findViewById(R.id.level)).getText().toString());
        Map node = (Map) App.firebase("stc_lesson", uid(), uid() + "_PASTTENSE");
        // Availability is false because lesson_available was clicked. istest is true, and the name
        // was capitalised before storing.
        assertEquals("[false, true, Verbs in the past, Past tense, A2]", Arrays.asList(node.get("isavailable"),
                node.get("istest"), node.get("descript"), node.get("title"), node.get("levels")).toString());

        ((SearchView) list.findViewById(R.id.editText1)).setQuery("nothing", false);
        assertEquals(0, rows(list).getAdapter().getItemCount());
        ((SearchView) list.findViewById(R.id.editText1)).setQuery("past", false);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        list.findViewById(R.id.level_b1).performClick();
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void emptyNameOrDescriptionIsRefused() {
        Activity list = tile("lsnempty@example.com", true, R.id.lessonTile);
        // A missing description and a missing name are each refused. Neither SQLite nor Firebase
        // gets a lesson for this user.
        Activity edit = create(list, "Lesson", "");
        assertEquals("Please fill in every field.", dialogText());
        ((EditText) edit.findViewById(R.id.lessonname)).setText("");
        ((EditText) edit.findViewById(R.id.lesson_description)).setText("Description");
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("Please fill in every field.", dialogText());
        assertEquals(0, count("SELECT COUNT(*) FROM stc_lesson WHERE userid = ?", uid()));
        assertNull(App.firebase("stc_lesson", uid()));
    }

    @Test
    public void studentGetsTeachersOnlyMessage() {
        Activity dashboard = App.dashboard("Student", "lsnstudent@example.com", false);
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        StudyCentreMainActivity stc = (StudyCentreMainActivity) App.next(dashboard);
        // The tiles are hidden for students, so their click handlers are called directly to reach
        // the teacher-only check.
        assertEquals(View.GONE, stc.findViewById(R.id.lessonTile).getVisibility());
        assertEquals(View.GONE, stc.findViewById(R.id.teacherExplanationTile).getVisibility());
        stc.onLessonTileClick(null);
        assertEquals("This function is available to teachers only.", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so that the second assert cannot pass on the first message.
        ShadowToast.reset();
        stc.onTeacherExplanationTileClick(null);
        assertEquals("This function is available to teachers only.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stc).getNextStartedActivity());
    }

    @Test
    public void lessonEditedAndDeletedUnlessLinkedToClass() throws Exception {
        Activity list = App.next(create(tile("lsnedit@example.com", true, R.id.lessonTile), "Travel", "Trips"));
        row(list, 0).findViewById(R.id.main_content).performClick();
        Activity edit = App.next(list);
        // An existing lesson opens with the name hidden, because the name fixes the lesson code.
        assertEquals(View.GONE, edit.findViewById(R.id.lessonname).getVisibility());
        ((EditText) edit.findViewById(R.id.lesson_description)).setText("Trips abroad");
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        assertEquals("Trips abroad", ((TextView) row(list, 0).findViewById(R.id.descript)).getText().toString());
        assertEquals("Trips abroad", ((Map) App.firebase("stc_lesson", uid(), uid() + "_TRAVEL")).get("descript"));

        // A local-only class link to uid_TRAVEL blocks both Edit and Delete with the same dialog,
        // and no activity may start.
        StcClassLessonConnection link = new StcClassLessonConnection();
        link.setUserId(uid());
        link.setClassCode("CLASS");
        link.setLessonCode(uid() + "_TRAVEL");
        link.saveLocalOnly();
        String denied = "This lesson is used by a class, so it cannot be edited or deleted.";
        row(list, 0).findViewById(R.id.Edit).performClick();
        assertEquals(denied, dialogText());
        row(list, 0).findViewById(R.id.Delete).performClick();
        assertEquals(denied, dialogText());
        assertNull(shadowOf(list).getNextStartedActivity());
        // With the link row gone, Edit opens the editor, and its delete button removes the lesson
        // from the list and from Firebase.
        BelsaNexApplication.mDatabaseConnection.execSQL("DELETE FROM stc_class_lesson_connection WHERE classcode = 'CLASS'");

        row(list, 0).findViewById(R.id.Edit).performClick();
        edit = App.next(list);
        edit.findViewById(R.id.delete_button).performClick();
        list = App.next(edit);
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertNull(App.firebase("stc_lesson", uid(), uid() + "_TRAVEL"));
    }

    /** A new lesson's content screen, from the list row's add button. */
    private static Activity content(String email, int level) {
        Activity list = tile(email, true, R.id.lessonTile);
        list.findViewById(R.id.add_button).performClick();
        Activity edit = App.next(list);
        ((EditText) edit.findViewById(R.id.lessonname)).setText("Content");
        ((EditText) edit.findViewById(R.id.lesson_description)).setText("Mixed content");
        edit.findViewById(level).performClick();
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        row(list, 0).findViewById(R.id.add_content_button).performClick();
        return App.next(list);
    }

    private static View contentRow(Activity content, int listId, String title) {
        ListView lv = content.findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row view fresh and compares its title text. If no title matches, it
            // throws an AssertionError naming the missing title.
            View row = lv.getAdapter().getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title))
                return row;
        }
        throw new AssertionError(title);
    }

    @Test
    public void topicAndTwoQuestionsAddedToLesson() {
        Activity content = content("lsntopic@example.com", R.id.level_a1);
        String code = uid() + "_CONTENT";
        contentRow(content, R.id.grmContetsListView, "Present simple of to be").findViewById(R.id.nav_to_questions_btn).performClick();
        Activity questions = App.next(content);
        // Opening a topic's questions also adds the topic itself as content, with module Grm and
        // item 1, in both stores.
        assertEquals(1, count("SELECT COUNT(*) FROM stc_lesson_content WHERE lessoncode = ? AND modulecode = 'Grm' AND itemid = '1'", code));
        assertNotNull(App.firebase("stc_lesson_content", uid(), code, "Grm", "1", "createdate"));

        ListView lv = questions.findViewById(R.id.guestionContetsListView);
        assertEquals(4, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.add_lesson_content).performClick();
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.add_lesson_content).performClick();
        assertEquals(2, count("SELECT COUNT(*) FROM stc_lesson_content_question WHERE lessoncode = ? AND itemid = '1'", code));
        // Adding the first two questions stores question keys 1 and 2. The TreeSet sorts the keys
        // so the string is always "[1, 2]".
        assertEquals("[1, 2]", new TreeSet(((Map) App.firebase("stc_lesson_content_question", uid(), code, "Grm", "1")).keySet()).toString());
        // With only two of the four questions chosen, select-all is not shown as active.
        assertTrue(!questions.findViewById(R.id.selectAllBtn).isActivated());

        // select all adds the other two, a second tap removes all four
        questions.findViewById(R.id.selectAllBtn).performClick();
        assertEquals(4, ((Map) App.firebase("stc_lesson_content_question", uid(), code, "Grm", "1")).size());
        questions.findViewById(R.id.selectAllBtn).performClick();
        assertEquals(0, count("SELECT COUNT(*) FROM stc_lesson_content_question WHERE lessoncode = ?", code));
        assertNull(App.firebase("stc_lesson_content_question", uid(), code));

        // back on the content screen the topic's toggle is on; a tap removes it
        questions.onBackPressed();
        assertTrue(questions.isFinishing());
        content = App.next(questions);
        View topic = contentRow(content, R.id.grmContetsListView, "Present simple of to be");
        assertTrue(topic.findViewById(R.id.nav_to_questions_btn).isActivated());
        topic.findViewById(R.id.nav_to_questions_btn).performClick();
        assertEquals(0, count("SELECT COUNT(*) FROM stc_lesson_content WHERE lessoncode = ?", code));
        assertNull(App.firebase("stc_lesson_content", uid(), code));
    }

    @Test
    public void verbAndExplanationAddedToLesson() {
        Activity content = content("lsnverb@example.com", R.id.level_a1);
        String code = uid() + "_CONTENT";
        contentRow(content, R.id.irvContetsListView, "go went gone").findViewById(R.id.nav_to_questions_btn).performClick();
        Activity forms = App.next(content);
        // Select-all on the verb's forms stores three entries under Irv item 1, and also adds the
        // verb itself as lesson content.
        forms.findViewById(R.id.selectAllBtn).performClick();
        assertEquals(3, ((Map) App.firebase("stc_lesson_content_question", uid(), code, "Irv", "1")).size());
        assertNotNull(App.firebase("stc_lesson_content", uid(), code, "Irv", "1"));

        forms.onBackPressed();
        content = App.next(forms);
        ((android.support.v4.view.ViewPager) content.findViewById(R.id.pager)).setCurrentItem(2);
        App.idle();
        content.findViewById(R.id.add_button).performClick();
        Activity explanation = App.next(content);
        ((EditText) explanation.findViewById(R.id.expl_title)).setText("Modal verbs");
        ((EditText) explanation.findViewById(R.id.expl_description)).setText("Can, must, may");
        ((EditText) explanation.findViewById(R.id.expl_explanation)).setText("Can for ability");
        explanation.findViewById(R.id.save_button).performClick();
        content = App.next(explanation);
        // After the new explanation is saved, the content screen comes back on the explanations
        // page. Its toggle then adds MODALVERBS under module "Tec" as one content row.
        assertEquals(2, ((android.support.v4.view.ViewPager) content.findViewById(R.id.pager)).getCurrentItem());
        contentRow(content, R.id.explContetsListView, "Modal verbs").findViewById(R.id.nav_to_questions_btn).performClick();
        assertNotNull(App.firebase("stc_lesson_content", uid(), code, "Tec", "MODALVERBS"));
        assertEquals(1, count("SELECT COUNT(*) FROM stc_lesson_content WHERE lessoncode = ? AND modulecode = 'Tec'", code));
    }

    @Test
    public void paidTopicOpensPremiumForFreeTeacher() {
        Activity content = content("lsnpaid@example.com", R.id.level_b1);
        // At level B1, tapping "First conditional" opens the billing screen for this teacher,
        // while "Present perfect" opens its question screen.
        contentRow(content, R.id.grmContetsListView, "First conditional").performClick();
        assertEquals(IabActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        contentRow(content, R.id.grmContetsListView, "Present perfect").performClick();
        assertEquals(StcLessonContentQuestionActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
