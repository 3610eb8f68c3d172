package com.belsanex.engola.studycentre.students;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * A teacher's classes with one test lesson, made once per run through the teacher's screens (the data lives in the
 * Firebase stand-in), and a student of each test who joins the private class.
 */
public final class Setup {

    public static final String TEACHER = "Tom Tenth", TEACHER_EMAIL = "i10teacher@example.com";
    public static String teacherId, code;

    private Setup() {
    }

    /** The study centre of the given user, from the dashboard tile. */
    public static Activity stc(String name, String email, boolean teacher) {
        Activity dashboard = App.dashboard(name, email, teacher);
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        return App.next(dashboard);
    }

    public static Activity tile(Activity stc, int tile) {
        stc.findViewById(tile).performClick();
        return App.next(stc);
    }

    public static View row(Activity screen, int listId, int position) {
        RecyclerView rv = screen.findViewById(listId);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View listRow(Activity screen, int listId, String title, int titleId) {
        ListView lv = screen.findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row, titleId).equals(title))
                return row;
        }
        throw new AssertionError(title);
    }

    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The text of the latest toast, which DialogHelper shows in its own layout. */
    public static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.customToastText);
    }

    public static String sql(String sql, String... args) {
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    public static String uid() {
        return GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
    }

    /** Pulls to refresh the list of a fragment of the screen, as its SwipeRefreshLayout's listener would be called. */
    public static void refresh(Activity screen, int tab) {
        Fragment f = ((AppCompatActivity) screen).getSupportFragmentManager().getFragments().get(tab);
        try {
            ((SwipeRefreshLayout.OnRefreshListener) f.getClass().getField("onRefreshListener").get(f)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        App.idle();
    }

    /** Picks a grammar topic's or a verb's questions, all of them, and returns to the content screen. */
    private static Activity pick(Activity content, int listId, String title) {
        listRow(content, listId, title, R.id.title).findViewById(R.id.nav_to_questions_btn).performClick();
        Activity questions = App.next(content);
        questions.findViewById(R.id.selectAllBtn).performClick();
        questions.onBackPressed();
        return App.next(questions);
    }

    /** Makes a class on the school's tab and links the lesson to it, due in a year. */
    private static Activity makeClass(Activity classes, int tab, String name) {
        ((ViewPager) classes.findViewById(R.id.pager)).setCurrentItem(tab);
        classes.findViewById(R.id.new_class_btn).performClick();
        Activity edit = App.next(classes);
        ((EditText) edit.findViewById(R.id.classname)).setText(name);
        ((EditText) edit.findViewById(R.id.class_description)).setText(name + " group");
        edit.findViewById(R.id.save_button).performClick();
        classes = App.next(edit);
        ((ViewPager) classes.findViewById(R.id.pager)).setCurrentItem(tab);
        App.idle();
        row(classes, tab == 0 ? R.id.privateListView : R.id.publicListView, 0).findViewById(R.id.add_lesson).performClick();
        Activity lessons = App.next(classes);
        View lesson = listRow(lessons, R.id.lessonsListView, "Basics", R.id.lessonname);
        lesson.findViewById(R.id.stc_class_lesson_btn).performClick();
        lesson.findViewById(R.id.stc_class_lesson_date).performClick();
        Activity due = App.next(lessons);
        Calendar c = Calendar.getInstance();
        ((DatePicker) due.findViewById(R.id.stc_class_lesson_due_datePicker)).updateDate(c.get(Calendar.YEAR) + 1, 0, 15);
        due.findViewById(R.id.stc_class_lesson_due_save_button).performClick();
        App.idle();
        return classes;
    }

    /**
     * Once per run a teacher signs up and makes a test lesson (grammar questions, verb forms, two explanations), a
     * school with a public and a private class that have the lesson, and logs out. Sets the private class's join code.
     */
    public static void teacher() {
        if (code != null)
            return;
        Activity stc = stc(TEACHER, TEACHER_EMAIL, true);
        teacherId = uid();
        Activity list = tile(stc, R.id.lessonTile);
        list.findViewById(R.id.add_button).performClick();
        Activity edit = App.next(list);
        ((EditText) edit.findViewById(R.id.lessonname)).setText("Basics");
        ((EditText) edit.findViewById(R.id.lesson_description)).setText("First steps");
        ((Switch) edit.findViewById(R.id.isTest)).setChecked(true);
        edit.findViewById(R.id.level_a1).performClick();
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        row(list, R.id.lessonListView, 0).findViewById(R.id.add_content_button).performClick();
        Activity content = App.next(list);
        content = pick(content, R.id.grmContetsListView, "Present simple of to be");
        content = pick(content, R.id.irvContetsListView, "go went gone");
        for (String title : new String[]{"Be", "Go"}) {
            ((ViewPager) content.findViewById(R.id.pager)).setCurrentItem(2);
            App.idle();
            content.findViewById(R.id.add_button).performClick();
            Activity explanation = App.next(content);
            ((EditText) explanation.findViewById(R.id.expl_title)).setText(title);
            ((EditText) explanation.findViewById(R.id.expl_description)).setText(title + " in the present");
            ((EditText) explanation.findViewById(R.id.expl_explanation)).setText("We use " + title);
            explanation.findViewById(R.id.save_button).performClick();
            content = App.next(explanation);
            listRow(content, R.id.explContetsListView, title, R.id.title).findViewById(R.id.nav_to_questions_btn).performClick();
        }

        Activity schools = tile(stc, R.id.classTile);
        schools.findViewById(R.id.add_school_button).performClick();
        edit = App.next(schools);
        ((EditText) edit.findViewById(R.id.schoolname)).setText("Oak School");
        ((EditText) edit.findViewById(R.id.school_description)).setText("In town");
        edit.findViewById(R.id.save_button).performClick();
        schools = App.next(edit);
        row(schools, R.id.stcSchoolListView, 0).findViewById(R.id.main_content).performClick();
        makeClass(makeClass(App.next(schools), 1, "Evening"), 0, "Morning");
        code = sql("SELECT simplecode FROM stc_class WHERE title = 'Morning' AND userid = ?", teacherId);
        new AuthModel(stc).logout();
        // drops the screens that the due date screens' back navigation started and nobody opened
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
    }

    /** A new student (after the teacher's run) on My classes, having joined the private class and refreshed. */
    public static Activity joined(String tag) {
        teacher();
        Activity mine = tile(stc("Sam " + tag, tag + "@i10.test", false), R.id.classTile);
        mine.findViewById(R.id.class_connection_btn).performClick();
        Activity join = App.next(mine);
        ((EditText) join.findViewById(R.id.classCode)).setText(code);
        join.findViewById(R.id.connect_button).performClick();
        App.idle();
        mine = App.next(join);
        refresh(mine, 0);
        return mine;
    }

    /** The lesson's start screen, from the school, class and lesson rows of My classes. */
    public static Activity lesson(Activity mine) {
        row(mine, R.id.privateListView, 0).performClick();
        Activity classes = App.next(mine);
        listRow(classes, R.id.privateClassListView, "Morning", R.id.className).performClick();
        Activity lessons = App.next(classes);
        row(lessons, R.id.lessonListView, 0).findViewById(R.id.main_content).performClick();
        return App.next(lessons);
    }

    /** Answers the grammar test, right for the questions where the pattern says so; returns its result screen. */
    public static Activity grammar(Activity start, boolean... right) {
        start.findViewById(R.id.grm_start).performClick();
        Activity test = App.next(start);
        for (boolean r : right) {
            LinearLayout answers = test.findViewById(R.id.answers);
            for (int i = 0; i < answers.getChildCount(); i++)
                if (answers.getChildAt(i).getTag().equals(r ? 1 : 0)) {
                    answers.getChildAt(i).performClick();
                    break;
                }
            test.findViewById(R.id.doneButton).performClick();
            test.findViewById(R.id.doneButton).performClick();
        }
        return App.next(test);
    }

    /** Answers the verb test on the screen, right where the pattern says so (typing the form), wrong elsewhere. */
    public static void verbs(IrregularVerbsMainActivity test, boolean... right) {
        for (boolean r : right) {
            String q = text(test, R.id.questiontext), form = "x";
            Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery("SELECT sample FROM irv_verbforms", null);
            while (c.moveToNext()) {
                String s = c.getString(0), w = s.substring(s.indexOf('[') + 1, s.indexOf(']'));
                if (q.contains(s.substring(0, s.indexOf('[')) + w.replaceAll(".", "_") + s.substring(s.indexOf(']') + 1)))
                    form = w;
            }
            c.close();
            for (char ch : (r ? form : form.substring(0, 1)).toCharArray())
                for (int i = 1; i <= 13; i++) {
                    Button key = test.findViewById(test.getResources().getIdentifier("key" + i, "id", test.getPackageName()));
                    if (key.getVisibility() == View.VISIBLE && key.getText().toString().equals("" + ch)) {
                        test.onKeyButtonClick(key);
                        break;
                    }
                }
            test.findViewById(R.id.donebutton).performClick();
            test.findViewById(R.id.donebutton).performClick();
        }
    }

    /** A new student's lesson start screen after the grammar test (3 of 4 right) and the verb test (2 of 3 right). */
    public static Activity answered(String tag) {
        Activity result = grammar(lesson(joined(tag)), true, false, true, true);
        result.onBackPressed();
        Activity start = App.next(result);
        start.findViewById(R.id.irv_start).performClick();
        IrregularVerbsMainActivity test = (IrregularVerbsMainActivity) App.next(start);
        verbs(test, true, false, true);
        test.onBackPressed();
        return App.next(test);
    }

    /** Logs the current user out and the given one in from a fresh start; returns the dashboard. */
    public static Activity login(Activity screen, String email) {
        new AuthModel(screen).logout();
        return App.logIn(App.next(App.start()), email);
    }
}
