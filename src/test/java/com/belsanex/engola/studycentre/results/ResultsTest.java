/*
 * Drives the results and statistics screens under Robolectric after Setup.answered has made a new
 * student who joined the private class and answered its test lesson: three of four grammar
 * questions and two of three verb forms right, so seven answers with five right and two wrong. The
 * teacher tests log that student out and log in as Setup's teacher, then walk from the dashboard
 * through the class tile, the first school and the first private class to the results screen. They
 * then check counts, percentages, chart values and answer details. Each test passes its own tag,
 * so its student's name is unique and can be searched for. The other two tests stay logged in as
 * the student and read that student's own lesson results and statistics.
 */
package com.belsanex.engola.studycentre.results;

import static com.belsanex.engola.studycentre.students.Setup.listRow;
import static com.belsanex.engola.studycentre.students.Setup.row;
import static com.belsanex.engola.studycentre.students.Setup.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.grammar.ParcelledStarts;
import com.belsanex.engola.studycentre.students.Setup;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledStarts.class)
public class ResultsTest {

    /** A student answers the lesson; the teacher logs in and opens the class's results from the class row. */
    private static Activity teacherResults(String tag) {
        // Setup.answered leaves the student logged in on the lesson start screen; login logs that
        // user out and the teacher in, and returns the teacher's dashboard.
        Activity dashboard = Setup.login(Setup.answered(tag), Setup.TEACHER_EMAIL);
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        Activity schools = Setup.tile(App.next(dashboard), R.id.classTile);
        // Row 0 is the single school Setup.teacher creates, and row 0 of the private tab is the
        // class the student joined with its code.
        row(schools, R.id.stcSchoolListView, 0).findViewById(R.id.main_content).performClick();
        Activity classes = App.next(schools);
        row(classes, R.id.privateListView, 0).findViewById(R.id.teacher_result).performClick();
        return App.next(classes);
    }

    /** The row of the named student on a students list, after searching for the name. */
    private static View student(Activity screen, String name) {
        ((SearchView) screen.findViewById(R.id.studentSearchText)).setQuery(name, false);
        // Every test adds its own student to the same class, so the query is set to the name
        // first; listRow throws an AssertionError carrying the name if no row's name matches.
        return listRow(screen, R.id.studentListView, name, R.id.name);
    }

    private static float y(Chart chart, int set, int entry) {
        // Reads the y value of one entry of one data set in the chart's data, so a test can check
        // the number a bar or slice is drawn from; the cast to DataSet gives access to entries by
        // index.
        return ((DataSet<?>) chart.getData().getDataSetByIndex(set)).getEntryForIndex(entry).getY();
    }

    /** The question rows of the student's answers: 5 with background level 2 (right), 2 with level 1 (wrong). */
    private static ListView questions(Activity questions) {
        ListView list = questions.findViewById(R.id.questionListView);
        // Counts rows per background level; the array holds only levels 0 to 2, so any other level
        // ends the test with an index exception. Five right and two wrong give "[0, 2, 5]", and no
        // row may have level 0.
        int[] levels = new int[3];
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            levels[list.getAdapter().getView(i, null, list).getBackground().getLevel()]++;
        assertEquals("[0, 2, 5]", java.util.Arrays.toString(levels));
        return list;
    }

    /** Opens the first row at or after the position whose background has the level; returns the detail. */
    private static Activity open(Activity screen, ListView list, int from, int level) {
        // The loop has no upper bound and relies on a row with the level existing from the start
        // position on, which questions has just checked for the whole list.
        for (int i = from; ; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getBackground().getLevel() == level) {
                row.performClick();
                return App.next(screen);
            }
        }
    }

    @Test
    public void teacherSeesStudentsStatisticLessonsAnswersAndDetail() {
        Activity main = teacherResults("bystudent");
        View student = student(main, "Sam bystudent");
        assertTrue(student.findViewById(R.id.statBtn).isActivated());
        student.findViewById(R.id.statBtn).performClick();
        Activity stat = App.next(main);
        // Five right of seven is 5/7 ≈ 71.4, shown as 71%, and two wrong is 2/7 ≈ 28.6, shown as
        // 29%.
        assertEquals("5", text(stat, R.id.totalGoodAnswerValue));
        assertEquals("71%", text(stat, R.id.totalGoodAnswerPercent));
        assertEquals("2", text(stat, R.id.totalWrongAnswerValue));
        assertEquals("29%", text(stat, R.id.totalWrongAnswerPercent));
        // The first entry of the first data set of the student's chart carries the count of right
        // answers, 5.
        assertEquals(5f, y((Chart) stat.findViewById(R.id.studentChart), 0, 0), 0);
        View verb = listRow(stat, R.id.studentStatList, "go went gone", R.id.title);
        // The verb test went right, wrong, right: 2 of 3 good is 67% and 1 of 3 wrong is 33%.
        assertEquals("Good: 2 [67%]", text(verb, R.id.good));
        assertEquals("Wrong: 1 [33%]", text(verb, R.id.wrong));
        View topic = listRow(stat, R.id.studentStatList, "Present simple of to be", R.id.title);
        // The grammar test had 3 of 4 right, so 75% good; the second data set of the topic's bar
        // chart holds the wrong share, 1 of 4 = 25.
        assertEquals("Good: 3 [75%]", text(topic, R.id.good));
        assertEquals(25f, y((Chart) topic.findViewById(R.id.barChart), 1, 0), 0);

        // Clicking the row itself, rather than its statistics button, opens the student's lessons.
        student.performClick();
        Activity lessons = App.next(main);
        listRow(lessons, R.id.lessonListView, "Basics", R.id.title).performClick();
        Activity answers = App.next(lessons);
        // Starting from position 0, the first row with level 2 is a right answer, so the detail
        // reports it passed and the given answer equals the correct one.
        Activity detail = open(answers, questions(answers), 0, 2);
        assertEquals("Sam bystudent", text(detail, R.id.appbar_title));
        assertEquals("Passed", text(detail, R.id.resStatus));
        assertEquals(text(detail, R.id.resGoodAnswer), text(detail, R.id.resAnswer));
    }

    @Test
    public void teacherSeesLessonsResultsByStudentAndByQuestion() {
        Activity main = teacherResults("bylesson");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        App.idle();
        listRow(main, R.id.lessonListView, "Basics", R.id.title).performClick();
        Activity lesson = App.next(main);
        student(lesson, "Sam bylesson").performClick();
        Activity answers = App.next(lesson);
        // Level 1 marks a wrong answer, so the opened detail reports it failed, with an answer
        // that differs from the correct one.
        Activity detail = open(answers, questions(answers), 0, 1);
        assertEquals("Failed", text(detail, R.id.resStatus));
        assertTrue(!text(detail, R.id.resGoodAnswer).equals(text(detail, R.id.resAnswer)));

        ((ViewPager) lesson.findViewById(R.id.pager)).setCurrentItem(1);
        // The lesson screen's second page lists its questions.
        App.idle();
        // Four grammar questions and three verb forms give seven question rows.
        assertEquals(7, ((ListView) lesson.findViewById(R.id.questionListView)).getAdapter().getCount());
        // Finds the text of the verb form the student got wrong: the question id of that student's
        // status-0 Irv result, reached through the friend row carrying the student's name, is a
        // form id of the verb with id 1.
        String word = Setup.sql("SELECT word FROM irv_verbforms WHERE verbid = 1 AND formid = (SELECT questionid FROM app_user_result"
                + " WHERE moduleid = 'Irv' AND status = 0 AND userid = (SELECT frienduserid FROM frd_friend WHERE friendname = ?))", "Sam bylesson");
        // a date in another form than the app writes is shown as it is
        BelsaNexApplication.mDatabaseConnection.execSQL("UPDATE app_user_result SET createdate = '2026-12-18'");
        // Opens the list of students who answered that verb form.
        listRow(lesson, R.id.questionListView, word, R.id.question).performClick();
        Activity students = App.next(lesson);
        View student = student(students, "Sam bylesson");
        // Level 1 on the student's row marks the wrong answer to this form.
        assertEquals(1, student.getBackground().getLevel());
        assertEquals(View.VISIBLE, student.findViewById(R.id.testDate).getVisibility());
        assertEquals("2026-12-18", text(student, R.id.testDate));
        student.performClick();
        detail = App.next(students);
        // Setup.verbs types only the first letter of the form for a wrong answer, so the stored
        // answer is that letter while the correct answer is the whole form.
        assertEquals(word.substring(0, 1), text(detail, R.id.resAnswer));
        assertEquals(word, text(detail, R.id.resGoodAnswer));
        // The lesson has one verb, so the question of each of its forms is the verb's three forms.
        assertEquals("go went gone", text(detail, R.id.resQuestion));
    }

    @Test
    public void studentSeesOwnAnswersFromTheLesson() {
        Activity start = Setup.answered("own");
        // Grammar 3/4 is 75%, and verbs 2/3 ≈ 66.7, rounded to 67%.
        assertEquals("75 % [3/4]", text(start, R.id.grm_result));
        assertEquals("67 % [2/3]", text(start, R.id.irv_result));
        start.findViewById(R.id.resultBtn).performClick();
        Activity answers = App.next(start);
        // Searching from position 4 skips the first four rows, so the failed row found is expected
        // to be a verb answer, whose typed answer is the first letter of the correct form, as
        // asserted below.
        Activity detail = open(answers, questions(answers), 4, 1);
        // In the student's own view the detail's title names the teacher rather than the student.
        assertEquals(Setup.TEACHER, text(detail, R.id.appbar_title));
        assertEquals("Failed", text(detail, R.id.resStatus));
        assertEquals(text(detail, R.id.resGoodAnswer).substring(0, 1), text(detail, R.id.resAnswer));
    }

    @Test
    public void statisticsTabsShowTheStatRowsCountsAndPercentages() {
        // Launching the dashboard from the start screen keeps the student logged in, so the
        // statistics count that student's seven answers.
        Activity dashboard = App.launch(new Intent(Setup.answered("stats"), DashboardActivity.class));
        dashboard.findViewById(R.id.studyCentreTile).performClick();
        Activity stats = Setup.tile(App.next(dashboard), R.id.statisTile);
        assertEquals("5", text(stats, R.id.goodValue));
        // This screen shows percentages with one decimal: 5/7 = 71.43 gives 71.4 and 2/7 = 28.57
        // gives 28.6.
        assertEquals("71.4", text(stats, R.id.goodPercentage));
        assertEquals("2", text(stats, R.id.wrongValue));
        assertEquals("28.6", text(stats, R.id.wrongPercentage));
        assertEquals("7", text(stats, R.id.numOfAnswers));
        // The pie's first slice is the right share; the delta of 0.1 allows for the float's digits
        // beyond the shown one.
        assertEquals(71.4f, y((Chart) stats.findViewById(R.id.pieChart), 0, 0), 0.1);
        ViewPager pager = stats.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        App.idle();
        // The lesson is level A1, so the A1 columns show all 5 right and 2 wrong answers and B1
        // shows 0.
        assertEquals("5", text(stats, R.id.goodA1));
        assertEquals("2", text(stats, R.id.wrongA1));
        assertEquals("0", text(stats, R.id.goodB1));
        // The second data set of the per-level chart holds the wrong share at A1, 2/7 rounded to
        // 29.
        assertEquals(29f, y((Chart) stats.findViewById(R.id.barChart1), 1, 0), 0);
        pager.setCurrentItem(2);
        App.idle();
        // The third page splits the A1 answers by module: four grammar and three verb answers, and
        // 4/7 ≈ 57.1 is drawn as 57 for grammar.
        assertEquals("4", text(stats, R.id.grammarA1));
        assertEquals("3", text(stats, R.id.irregularA1));
        assertEquals(57f, y((Chart) stats.findViewById(R.id.barChart2), 0, 0), 0);
    }
}
