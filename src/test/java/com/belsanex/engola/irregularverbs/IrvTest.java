/*
 * Robolectric tests that drive the irregular-verbs module through its views. Each test signs up a
 * user with its own name through App.dashboard and opens the module from its dashboard tile. It
 * then clicks level filters, search, favourite stars, list rows, the test dialog and the on-screen
 * letter keys. Results are checked against view text, adapter items, the local SQLite tables read
 * through BelsaNexApplication.mDatabaseConnection, and values read back with App.firebase. The
 * @Before method resets the translation settings, so every test starts from the same translation
 * languages.
 */
package com.belsanex.engola.irregularverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.irregularverbs.bll.VerbListItem;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IrvTest {

    /**
     * AppSettings fields are static, so without this reset the translation test's dialog choices
     * would carry into the tests that run after it.
     */
    @Before
    public void defaults() {
        AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE = "American english";
        AppSettings.IRV_TRANSLATION_LANGUAGE = "Hungarian";
        AppSettings.APP_SHOW_TRANSLATION_OF_VERBS = true;
    }

    /**
     * Signs up a user whose mail is derived from the name and taps the irregular-verbs tile. The
     * activity App.next then yields is the module's main screen, and the cast fails if the tile
     * opens anything else.
     */
    private static IrregularVerbsMainActivity open(String name) {
        Activity dashboard = App.dashboard(name, name + "@irv.example", false);
        dashboard.findViewById(R.id.irregularVerbsTile).performClick();
        return (IrregularVerbsMainActivity) App.next(dashboard);
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Collects the Forms text of every adapter item and sorts it, so assertions compare verbs
     * regardless of the list's own order; A1 below is written in that sorted order.
     */
    private static List<String> verbs(Activity a) {
        List<String> forms = new ArrayList<>();
        ListView lv = list(a, R.id.listView1);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            forms.add(((VerbListItem) lv.getAdapter().getItem(i)).Forms);
        Collections.sort(forms);
        return forms;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view instead of reading a laid-out
     * child, so clicks on it reach only listeners the adapter set on that view.
     */
    private static View row(Activity a, int listId, int position) {
        ListView lv = list(a, listId);
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void search(Activity a, String query) {
        ((SearchView) a.findViewById(R.id.editText1)).setQuery(query, false);
    }

    /**
     * Returns the integer in the first column of the first row, such as select count(*) or the
     * stat table's A1 column, and closes the cursor first.
     */
    private static int count(String sql, String... args) {
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Opens the test dialog, presses the given level button inside it and returns the dialog, so
     * the caller can change options before pressing start.
     */
    private static Dialog startTestDialog(Activity a, int levelButton) {
        a.findViewById(R.id.test_button).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(levelButton).performClick();
        return dlg;
    }

    /**
     * Resolves the id named key1 to key13 from its resource name at run time.
     */
    private static Button key(Activity a, int i) {
        return a.findViewById(a.getResources().getIdentifier("key" + i, "id", a.getPackageName()));
    }

    /**
     * Counts the shown keys among key1..key13; the tests compare this with the length of the
     * expected word.
     */
    private static int visibleKeys(Activity a) {
        int visible = 0;
        for (int i = 1; i <= 13; i++) if (key(a, i).getVisibility() == View.VISIBLE) visible++;
        return visible;
    }

    /** Presses the visible keys that spell the word; the keys' handler is called as android:onClick would. */
    private static void type(IrregularVerbsMainActivity a, String word) {
        // For each character, presses the first visible key whose label is exactly that character.
        // A character with no matching visible key is skipped without failing.
        for (char ch : word.toCharArray())
            for (int i = 1; i <= 13; i++)
                if (key(a, i).getVisibility() == View.VISIBLE && key(a, i).getText().toString().equals("" + ch)) {
                    a.onKeyButtonClick(key(a, i));
                    break;
                }
    }

    /** The form the shown question asks for, found from its sample sentence with the gap. */
    private static String expected(Activity a) {
        // The shown question holds the sample sentence with its gap word replaced by underscores,
        // one per letter.
        String q = text(a, R.id.questiontext);
        Cursor c = BelsaNexApplication.mDatabaseConnection.rawQuery("select sample from irv_verbforms", null);
        try {
            while (c.moveToNext()) {
                String s = c.getString(0);
                String w = s.substring(s.indexOf('[') + 1, s.indexOf(']'));
                // Rebuilds the sentence as displayed: the text before '[', then one underscore per
                // character of the word ('.' matches each one), then the text after ']'. For the
                // sample 'I [went] home' this is 'I ____ home', and the method returns 'went'.
                if (q.contains(s.substring(0, s.indexOf('[')) + w.replaceAll(".", "_") + s.substring(s.indexOf(']') + 1)))
                    return w;
            }
        } finally {
            c.close();
        }
        // No sample matched the question, and the question text becomes the failure message.
        throw new AssertionError(q);
    }

    /** Answers every question, right where the pattern says so, wrong (one letter) elsewhere. */
    private static void answer(IrregularVerbsMainActivity a, boolean... right) {
        // The expected form is read before typing, while the question still shows its gap. A wrong
        // entry presses key1 once, which gives a single-letter answer.
        for (boolean r : right) {
            String w = expected(a);
            if (r) type(a, w);
            else a.onKeyButtonClick(key(a, 1));
            // The first done grades the answer and shows feedback. The second moves on to the next
            // question or to the result page; without it, the next expected() would read the
            // graded question.
            a.findViewById(R.id.donebutton).performClick();
            a.findViewById(R.id.donebutton).performClick();
        }
    }

    /**
     * Sends a down, a move and an up at y=300 over 100 ms through the view's own touch dispatch.
     * The tests swipe from 600 to 100 for next and from 100 to 600 for previous.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * The sorted list expected right after opening; the one-verb test reads level A1 for one of
     * its items.
     */
    private static final List<String> A1 = Arrays.asList("buy bought bought", "come came come",
            "drink drank drunk", "eat ate eaten", "go went gone", "see saw seen");

    /**
     * C1 replaces the list with its five verbs, and a second click on the same button gives 28
     * verbs.
     */
    @Test
    public void levelButtonsFilterTheList() {
        IrregularVerbsMainActivity a = open("irvLevels");
        assertEquals(A1, verbs(a));
        a.findViewById(R.id.level_c1).performClick();
        assertEquals(Arrays.asList("cling clung clung", "strive strove/strived striven/strived",
                "thrive thrived/throve thrived", "tread trod trodden/trod", "weave wove woven"), verbs(a));
        a.findViewById(R.id.level_c1).performClick();
        assertEquals(28, verbs(a).size());
    }

    /**
     * 'go' alone leaves one verb. After the A1 click, 'dr' also finds 'dream', which is not among
     * the six opening verbs, so in this state the A1 click widens the list beyond A1.
     */
    @Test
    public void searchNarrowsTheListByForms() {
        IrregularVerbsMainActivity a = open("irvSearch");
        search(a, "go");
        assertEquals(Collections.singletonList("go went gone"), verbs(a));
        a.findViewById(R.id.level_a1).performClick();
        search(a, "dr");
        assertEquals(Arrays.asList("dream dreamed/dreamt dreamed/dreamt", "drink drank drunk"), verbs(a));
    }

    /**
     * Starring writes a row to irv_favourites and also stores the verb id under
     * irv_favourites/<uid>/<verbid>, which App.firebase reads; App.idle runs before each check.
     */
    @Test
    public void starMarksFavouriteAndFilterShowsIt() {
        IrregularVerbsMainActivity a = open("irvFavourite");
        String uid = a.getAuthModel().getCurrentUserid();
        a.findViewById(R.id.level_c1).performClick();
        // Item 4 in adapter order, not in the sorted order that verbs() gives.
        VerbListItem fav = (VerbListItem) list(a, R.id.listView1).getAdapter().getItem(4);
        row(a, R.id.listView1, 4).findViewById(R.id.fav).performClick();
        App.idle();
        String sql = "select count(*) from irv_favourites where userid = ? and verbid = ?";
        assertEquals(1, count(sql, uid, "" + fav.VerbID));
        assertEquals(fav.VerbID, ((Number) App.firebase("irv_favourites/" + uid + "/" + fav.VerbID + "/verbid")).intValue());

        // With the favourites filter on, only the starred verb is listed, so it is row 0 for the
        // unstar click below.
        a.findViewById(R.id.level_favourite).performClick();
        assertEquals(Collections.singletonList(fav.Forms), verbs(a));

        row(a, R.id.listView1, 0).findViewById(R.id.fav).performClick();
        App.idle();
        assertEquals(0, count(sql, uid, "" + fav.VerbID));
        assertNull(App.firebase("irv_favourites/" + uid + "/" + fav.VerbID));
        a.findViewById(R.id.level_favourite).performClick();
        a.findViewById(R.id.level_favourite).performClick();
        assertEquals(0, verbs(a).size());
    }

    @Test
    public void rowShowsOneVerbAndNextPreviousSwipeMove() {
        IrregularVerbsMainActivity a = open("irvOneVerb");
        row(a, R.id.listView1, 1).performClick();
        assertEquals(2, a.myViewFlipper.getDisplayedChild());
        VerbListItem verb = (VerbListItem) list(a, R.id.listView1).getAdapter().getItem(1);
        assertEquals(verb.Forms.split(" ")[0], text(a, R.id.appbar_title));
        assertEquals("2/6", text(a, R.id.currentquestiontxt));
        assertEquals("A1", text(a, R.id.one_verb_level));
        assertEquals(verb.Translation, text(a, R.id.translation_text));
        assertEquals(count("select count(*) from irv_definition where verbid = ? and definition = ?",
                "" + verb.VerbID, text(a, R.id.header_definition)), 1);
        assertEquals(count("select count(*) from irv_verbforms where verbid = ?", "" + verb.VerbID),
                list(a, R.id.listView2).getAdapter().getCount());

        a.findViewById(R.id.next_button).performClick();
        assertEquals("3/6", text(a, R.id.currentquestiontxt));
        a.findViewById(R.id.prev_button).performClick();
        assertEquals("2/6", text(a, R.id.currentquestiontxt));
        // Swiping leftwards on the page moves to the next verb, and swiping rightwards on the
        // forms list inside it goes back one.
        swipe(a.myViewFlipper.getChildAt(2), 600, 100);
        assertEquals("3/6", text(a, R.id.currentquestiontxt));
        swipe(list(a, R.id.listView2), 100, 600);
        assertEquals("2/6", text(a, R.id.currentquestiontxt));

        // Row 5 is the last of six, so next is disabled. performClick still calls the listener on
        // a disabled view, so this also checks that the handler stops at '6/6'.
        row(a, R.id.listView1, 5).performClick();
        assertFalse(a.findViewById(R.id.next_button).isEnabled());
        a.findViewById(R.id.next_button).performClick();
        assertEquals("6/6", text(a, R.id.currentquestiontxt));
    }

    @Test
    public void playButtonSpeaksTheSample() {
        IrregularVerbsMainActivity a = open("irvSpeak");
        a.findViewById(R.id.level_c1).performClick();
        row(a, R.id.listView1, 0).performClick();
        View second = row(a, R.id.listView2, 1);
        second.findViewById(R.id.playbutton).performClick();
        assertEquals(((TextView) second.findViewById(R.id.textView2)).getText().toString(), spoken());
    }

    @Test
    public void translationDialogKeepsAmericanBritishChoice() {
        AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE = "British english";
        IrregularVerbsMainActivity a = open("irvTranslation");
        search(a, "go");
        row(a, R.id.listView1, 0).performClick();
        assertEquals("megy", text(a, R.id.translation_text));

        a.findViewById(R.id.translation_switch).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((Spinner) dlg.findViewById(R.id.spinner)).setSelection(0);
        dlg.findViewById(R.id.savebutton).performClick();
        assertEquals("aller", text(a, R.id.translation_text));
        assertEquals("French", AppSettings.IRV_TRANSLATION_LANGUAGE);
        assertEquals("British english", AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE);

        a.findViewById(R.id.translation_switch).performClick();
        dlg = ShadowDialog.getLatestDialog();
        ((Switch) dlg.findViewById(R.id.show_translation)).setChecked(false);
        dlg.findViewById(R.id.savebutton).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.translation_text).getVisibility());
    }

    @Test
    public void testGradesAnswersAndCountsThem() {
        IrregularVerbsMainActivity a = open("irvTest");
        String uid = a.getAuthModel().getCurrentUserid();
        startTestDialog(a, R.id.levelfilter_a1).findViewById(R.id.startbutton).performClick();
        assertEquals(1, a.myViewFlipper.getDisplayedChild());
        assertEquals("1/10", text(a, R.id.currentquestiontxt));

        // An empty answer is not graded; a deleted letter comes back on its key.
        String w = expected(a);
        a.findViewById(R.id.donebutton).performClick();
        // After the ungraded done, the question stays at 1/10 and the gap is still all
        // underscores.
        assertEquals("1/10", text(a, R.id.currentquestiontxt));
        assertTrue(text(a, R.id.questiontext).contains(w.replaceAll(".", "_")));
        // One typed letter fills the gap's start and leaves underscores for the rest; for 'went'
        // the question reads 'w___'.
        type(a, w.substring(0, 1));
        assertTrue(text(a, R.id.questiontext).contains(w.charAt(0) + w.substring(1).replaceAll(".", "_")));
        a.onDeleteButtonClick(a.findViewById(R.id.delete));
        // Deleting the letter brings its key back, so exactly as many keys show as the word has
        // letters, with no extra letters in this test.
        assertEquals(w.length(), visibleKeys(a));

        // A wrong answer shows the right form and the typed one.
        a.onKeyButtonClick(key(a, 1));
        // Read after the press, key1's label is the single letter that was answered.
        String typed = key(a, 1).getText().toString();
        a.findViewById(R.id.donebutton).performClick();
        // The graded text is the right form plus a space, and 'NOT: ' plus the typed letter. The
        // feedback dialog's text must be one of the wrongAnswers strings.
        assertTrue(text(a, R.id.questiontext).contains(w + " "));
        assertTrue(text(a, R.id.questiontext).contains("NOT: " + typed));
        String feedback = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textFeedback)).getText().toString();
        assertTrue(feedback, Arrays.asList(a.getResources().getStringArray(R.array.wrongAnswers)).contains(feedback));
        a.findViewById(R.id.donebutton).performClick();

        // Seven right and two wrong, plus the wrong answer above, make 7 RIGHT and 3 WRONG over
        // ten questions; the flipper then shows the result page, child 3.
        answer(a, true, true, true, true, true, true, true, false, false);
        assertEquals(3, a.myViewFlipper.getDisplayedChild());
        // Counts come from the A1 column of the row for this user, module IRV and result state,
        // and match Firebase under app_user_result_stat/<uid>/IRV/<state>/A1.
        String stat = "select A1 from app_user_result_stat where userid = ? and moduleid = 'IRV' and resultstate = ?";
        assertEquals(7, count(stat, uid, "RIGHT"));
        assertEquals(3, count(stat, uid, "WRONG"));
        assertEquals(7, ((Number) App.firebase("app_user_result_stat/" + uid + "/IRV/RIGHT/A1")).intValue());
        assertEquals(3, ((Number) App.firebase("app_user_result_stat/" + uid + "/IRV/WRONG/A1")).intValue());
    }

    @Test
    public void resultsShowScoreBandListAndShare() {
        IrregularVerbsMainActivity a = open("irvResults");
        // No favourites yet: the favourites test does not start.
        startTestDialog(a, R.id.levelfilter_favourites).findViewById(R.id.startbutton).performClick();
        // Child 0 is the list page that open() lands on.
        assertEquals(0, a.myViewFlipper.getDisplayedChild());

        // Starring rows 0 and 1 makes the favourites test offer 2 questions, shown as radio1's
        // label.
        row(a, R.id.listView1, 0).findViewById(R.id.fav).performClick();
        row(a, R.id.listView1, 1).findViewById(R.id.fav).performClick();
        Dialog dlg = startTestDialog(a, R.id.levelfilter_favourites);
        assertEquals("2", ((TextView) dlg.findViewById(R.id.radio1)).getText().toString());
        ((SeekBar) dlg.findViewById(R.id.seekBar)).setProgress(2);
        ((Switch) dlg.findViewById(R.id.checkBox2)).setChecked(true);
        dlg.findViewById(R.id.startbutton).performClick();
        // With the seek bar at 2 and checkBox2 on, the keyboard shows two keys beyond the expected
        // word's letters.
        assertEquals(expected(a).length() + 2, visibleKeys(a));
        // One right and one wrong answer give 1/2, 50 %, a textResultEmo string from the R3 array,
        // and two result rows with the wrong one second.
        answer(a, true, false);

        assertEquals(3, a.myViewFlipper.getDisplayedChild());
        assertEquals("Your score: 1/2.", text(a, R.id.yourscore));
        assertEquals("50 %", text(a, R.id.percent));
        assertTrue(Arrays.asList(a.getResources().getStringArray(R.array.R3)).contains(text(a, R.id.textResultEmo)));
        assertEquals(2, list(a, R.id.resultList).getAdapter().getCount());
        View wrong = row(a, R.id.resultList, 1);
        assertTrue(((TextView) wrong.findViewById(R.id.textView1)).getText().toString().contains("NOT: "));
        String sample = ((TextView) wrong.findViewById(R.id.textView2)).getText().toString();
        // The wrong row's sample was already spoken before any click here. The spoken text is
        // therefore cleared before play, to prove that the button itself speaks it.
        assertEquals(sample, spoken());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        wrong.findViewById(R.id.playbutton).performClick();
        assertEquals(sample, spoken());

        a.findViewById(R.id.shareresult_button).performClick();
        // The started intent carries the share intent in EXTRA_INTENT. Its text must hold the
        // score between spaces and 'NOT: ', and split into three lines.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains(" 1/2 "));
        assertTrue(sent, sent.contains("NOT: "));
        assertEquals(3, sent.split("\n").length);

        // New test shows the test dialog, and back returns the flipper to the list page.
        a.findViewById(R.id.newtest_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.back_button).performClick();
        assertEquals(0, a.myViewFlipper.getDisplayedChild());
    }
}
