/*
 * Robolectric tests drive the grammar module: the topics list filtered by level buttons and by
 * search, a free topic's explanation pages, paid topics sending a free user to IabActivity, a full
 * test run through to the result screen and stored stats, and the explanation dialog with
 * text-to-speech autoplay. Each test signs up its own user through topics(). Rows are built from
 * the ListView adapter's getView and clicked directly. Database reads go through one(), which
 * returns the first column of the first row. Expected topic ids, titles and page counts come from
 * the grammar data in the app's database.
 */
package com.belsanex.engola.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.grammar.bll.GrmTopicListAdapter;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.ui.GrmResultView;
import com.belsanex.engola.grammar.ui.GrmTestView;
import com.belsanex.engola.grammar.ui.GrmTopicView;
import com.belsanex.engola.grammar.ui.GrmTopics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Intents are parcelled at start as on a device: GrmTestView clears its score maps right after startActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledStarts.class)
public class GrammarTest {

    private static GrmTopics topics(String name) {
        // The name serves both as the full name and as the email's local part, so each test gets a
        // distinct user.
        Activity dashboard = App.dashboard(name, name + "@grammar.test", false);
        dashboard.findViewById(R.id.grammarTile).performClick();
        return (GrmTopics) App.next(dashboard);
    }

    private static ListView list(Activity topics) {
        return topics.findViewById(R.id.listView1);
    }

    private static List<Integer> shown(Activity topics) {
        // Reads the adapter's arrayList, the list after level and search filtering, and returns
        // grmIds in display order.
        List<Integer> ids = new ArrayList<>();
        for (GrmTopic t : ((GrmTopicListAdapter) list(topics).getAdapter()).arrayList)
            ids.add(t.getGrmId());
        return ids;
    }

    private static View row(Activity topics, int position) {
        // Builds a fresh, unattached row view; that is enough to read it and click its buttons.
        return list(topics).getAdapter().getView(position, null, list(topics));
    }

    private static String text(Object owner, int id) {
        // The owner must be an Activity or a Dialog; anything else is cast as a Dialog and fails.
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String one(String sql, String... args) {
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        // moveToFirst's result is not checked, so the query must return a row, or getString fails.
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    /** Opens the start-test dialog from the row's start button and starts the test. */
    private static GrmTestView startTest(Activity topics, int position, String count, boolean autoplay) {
        // Checks that the first count option is preselected and carries the expected label, for
        // example "3" for topic 2.
        row(topics, position).findViewById(R.id.grm_start).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        RadioButton first = dlg.findViewById(R.id.radio1);
        assertTrue(first.isChecked());
        assertEquals(count, first.getText().toString());
        ((Switch) dlg.findViewById(R.id.autoPlay)).setChecked(autoplay);
        dlg.findViewById(R.id.startButton).performClick();
        return (GrmTestView) App.next(topics);
    }

    private static Button answer(Activity test, int good) {
        LinearLayout answers = test.findViewById(R.id.answers);
        // Answer buttons are tagged with Integer 1 for right and 0 for wrong. equals compares the
        // boxed int, so every child needs a non-null Integer tag.
        for (int i = 0; i < answers.getChildCount(); i++)
            if (answers.getChildAt(i).getTag().equals(good))
                return (Button) answers.getChildAt(i);
        throw new AssertionError("no answer tagged " + good);
    }

    @Test
    public void levelsAndSearchFilterTopics() {
        GrmTopics topics = topics("Filter");
        // By default, topics 1 and 2 are shown.
        assertEquals(Arrays.asList(1, 2), shown(topics));
        topics.findViewById(R.id.level_b2).performClick();
        assertEquals(Arrays.asList(7, 8), shown(topics));
        SearchView search = topics.findViewById(R.id.editText1);
        // Within B2, only topic 8 matches "conditional", and it shows the premium mark.
        search.setQuery("conditional", false);
        assertEquals(Arrays.asList(8), shown(topics));
        assertEquals(View.VISIBLE, row(topics, 0).findViewById(R.id.premium).getVisibility());
        topics.findViewById(R.id.level_b2).performClick();
        // Pressing B2 again while the query is still set changes the list to 6, 8 and 9.
        assertEquals(Arrays.asList(6, 8, 9), shown(topics));
        String order = AppSettings.APPLICATION_ORDER_BY;
        // The static sort setting is restored in finally, so later tests see the old order even if
        // setQuery throws.
        try {
            AppSettings.APPLICATION_ORDER_BY = topics.getString(R.string.menu_settings_application_order_by_title);
            // Clearing the query reruns the filter and lists all ten topics in the chosen order.
            search.setQuery("", false);
        } finally {
            AppSettings.APPLICATION_ORDER_BY = order;
        }
        assertEquals(Arrays.asList(2, 4, 6, 10, 7, 3, 5, 1, 8, 9), shown(topics));
        // Topic 2, now first, is free, so its premium mark is invisible.
        assertEquals(View.INVISIBLE, row(topics, 0).findViewById(R.id.premium).getVisibility());
    }

    @Test
    public void freeTopicShowsItsPages() {
        GrmTopics topics = topics("Reader");
        // Row 0 is topic 1, a free topic with three explanation pages.
        row(topics, 0).performClick();
        GrmTopicView view = (GrmTopicView) App.next(topics);
        assertEquals("1 / 3", text(view, R.id.progressStep));
        view.findViewById(R.id.next_button).performClick();
        assertEquals("2 / 3", text(view, R.id.progressStep));
        // The stored description is HTML, so it is converted with Html.fromHtml before comparing
        // it with the shown text.
        assertEquals(Html.fromHtml(one("SELECT descriptions FROM grm_explanation WHERE grmid = 1 AND expid = 2")).toString(),
                text(view, R.id.explanation));
        view.findViewById(R.id.prev_button).performClick();
        assertEquals("1 / 3", text(view, R.id.progressStep));
        View pane = view.findViewById(R.id.explanationContainer);
        // Swiping from x 600 to x 100 (leftward) goes to the next page; swiping back from 100 to
        // 600 returns to the first.
        swipe(pane, 600, 100);
        assertEquals("2 / 3", text(view, R.id.progressStep));
        swipe(pane, 100, 600);
        assertEquals("1 / 3", text(view, R.id.progressStep));
        // The test button opens the start dialog, titled with the topic.
        view.findViewById(R.id.test_button).performClick();
        assertEquals("Present simple of to be", text(ShadowDialog.getLatestDialog(), R.id.topicTitle));
    }

    private static void swipe(View v, float fromX, float toX) {
        // Down, move and up events come at 0, 20 and 40 ms along y 300, with the move at the
        // midpoint; 600 to 100 passes through 350.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0);
        MotionEvent move = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0);
        MotionEvent up = MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 300, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(move);
        v.dispatchTouchEvent(up);
    }

    @Test
    public void paidTopicOpensPremiumForFreeUser() {
        GrmTopics topics = topics("Paid");
        topics.findViewById(R.id.level_b1).performClick();
        // At B1, topics 5 and 6 are listed, and row 1 (topic 6) is paid.
        assertEquals(Arrays.asList(5, 6), shown(topics));
        row(topics, 1).performClick();
        assertTrue(App.next(topics) instanceof IabActivity);
        // Both the row itself and its start button lead a free user to IabActivity.
        row(topics, 1).findViewById(R.id.grm_start).performClick();
        assertTrue(App.next(topics) instanceof IabActivity);
    }

    @Test
    public void testAnsweredRightAndWrongGivesScoreRowsAndStats() {
        GrmTopics topics = topics("Tester");
        // Row 1 is topic 2, with "3" as its first question count and autoplay off.
        GrmTestView test = startTest(topics, 1, "3", false);
        String[] given = new String[3];
        String[] good = new String[3];
        for (int q = 0; q < 3; q++) {
            assertEquals((q + 1) + "/3", text(test, R.id.currentquestiontxt));
            Button right = answer(test, 1);
            // The first two questions get the right answer and the third a wrong one, for a score
            // of 2/3.
            Button picked = q < 2 ? right : answer(test, 0);
            good[q] = right.getText().toString();
            given[q] = picked.getText().toString();
            picked.performClick();
            test.findViewById(R.id.doneButton).performClick();
            // After the first done press, the blank is filled with the right answer even after a
            // wrong pick, and no underscore remains.
            assertTrue(text(test, R.id.questiontext).contains(good[q]));
            assertFalse(text(test, R.id.questiontext).contains("_"));
            TextView feedback = ShadowDialog.getLatestDialog().findViewById(R.id.textFeedback);
            // Feedback text is drawn from goodAnswers for a right pick and from wrongAnswers for a
            // wrong one.
            List<String> expected = Arrays.asList(test.getResources().getStringArray(q < 2 ? R.array.goodAnswers : R.array.wrongAnswers));
            assertTrue(expected.contains(feedback.getText().toString()));
            // The second done press moves on; after the third question it opens the result screen.
            test.findViewById(R.id.doneButton).performClick();
        }
        GrmResultView result = (GrmResultView) App.next(test);
        // The speech instance is captured now so that its shutdown can be checked after the result
        // screen is destroyed.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Your score: 2/3.", text(result, R.id.yourscore));
        // 2 of 3 is 66.67 %, shown rounded as "67 %".
        assertEquals("67 %", text(result, R.id.percent));
        assertTrue(Arrays.asList(result.getResources().getStringArray(R.array.R4)).contains(text(result, R.id.textResultEmo)));
        ListView rows = result.findViewById(R.id.resultList);
        Adapter adapter = rows.getAdapter();
        assertEquals(3, adapter.getCount());
        for (int q = 0; q < 3; q++) {
            View r = adapter.getView(q, null, rows);
            assertEquals(good[q], ((TextView) r.findViewById(R.id.good_answer)).getText().toString());
            TextView user = r.findViewById(R.id.user_answer);
            assertEquals(given[q], user.getText().toString());
            // User answers are coloured right or wrong per row: the first two right, the third
            // wrong.
            assertEquals(result.getResources().getColor(q < 2 ? R.color.answer_list_right_answer : R.color.answer_list_wrong_answer),
                    user.getCurrentTextColor());
            assertEquals(View.VISIBLE, r.findViewById(R.id.playbutton).getVisibility());
        }
        String uid = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();
        // The stats row keeps 2 in A1 for RIGHT answers and 1 for WRONG.
        assertEquals("2", one("SELECT A1 FROM app_user_result_stat WHERE userid = ? AND moduleid = 'GRM' AND resultstate = 'RIGHT'", uid));
        assertEquals("1", one("SELECT A1 FROM app_user_result_stat WHERE userid = ? AND moduleid = 'GRM' AND resultstate = 'WRONG'", uid));
        // New test opens a start dialog titled "Articles a and an".
        result.findViewById(R.id.newtest_button).performClick();
        assertEquals("Articles a and an", text(ShadowDialog.getLatestDialog(), R.id.topicTitle));
        result.findViewById(R.id.back_button).performClick();
        assertTrue(App.next(result) instanceof GrmTopics);
        // Destroying the result screen shuts its text-to-speech down.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(result);
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void explanationAndAutoplay() {
        // Row 0 is topic 1, with "4" as its first question count and autoplay on.
        GrmTestView test = startTest(topics("Explainer"), 0, "4", true);
        String question = text(test, R.id.questiontext);
        // The shown question's refexpid links it to its explanation page.
        String expId = one("SELECT refexpid FROM grm_questions WHERE grmid = 1 AND question = ?", question);
        test.findViewById(R.id.explanationButton).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(Html.fromHtml(one("SELECT descriptions FROM grm_explanation WHERE grmid = 1 AND expid = ?", expId)).toString(),
                text(dlg, R.id.explanationDescription));
        Button right = answer(test, 1);
        right.performClick();
        test.findViewById(R.id.doneButton).performClick();
        // With autoplay, the question is spoken with "___" replaced by the chosen answer.
        assertEquals(question.replace("___", right.getText()),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Shifting every expid of topic 1 by 100 leaves the question's refexpid pointing at
        // nothing, so the explanation button shows the not-found toast.
        BelsaNexApplication.mDatabaseConnection.execSQL("UPDATE grm_explanation SET expid = expid + 100 WHERE grmid = 1");
        test.findViewById(R.id.explanationButton).performClick();
        assertEquals(test.getString(R.string.grammar_explanation_not_found), ShadowToast.getTextOfLatestToast());
    }
}
