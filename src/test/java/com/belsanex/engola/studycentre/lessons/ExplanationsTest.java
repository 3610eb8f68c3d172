/*
 * Robolectric tests of the teacher explanation screens: the list, the editor opened from its add
 * button, and the HTML editor reached from that editor. The add and write helpers move between
 * activities with App.next, and results are checked in the local stc_explanation table through
 * LessonsTest.count and in the value App.firebase returns. The stored key comes from the title:
 * "Modal verbs" is kept under MODALVERBS, "Tenses" under TENSES and "Passive" under PASSIVE. "arti
 * cles" is refused as a duplicate of "Articles", so the duplicate check ignores case and spaces.
 */
package com.belsanex.engola.studycentre.lessons;

import static com.belsanex.engola.studycentre.lessons.LessonsTest.count;
import static com.belsanex.engola.studycentre.lessons.LessonsTest.dialogText;
import static com.belsanex.engola.App.firebase;
import static com.belsanex.engola.studycentre.lessons.LessonsTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.studycentre.teachers.explanation.ui.StcExplanationsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExplanationsTest {

    /**
     * Expected to come back exactly as written after passing through Html.fromHtml, the editor and
     * the save, including the dir attribute and the trailing newline.
     */
    private static final String TEXT = "<p dir=\"ltr\">Use <i>can</i> for ability.</p>\n";

    private static View row(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.explanationListView);
        // A RecyclerView binds no holders until it is measured and laid out. Without these steps,
        // findViewHolderForAdapterPosition returns null and .itemView throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the editor from the list's add button and fills title and description. */
    private static Activity add(Activity list, String title, String description) {
        // Returns the explanation editor, not the list, so the caller can still set levels,
        // availability or text before saving.
        list.findViewById(R.id.add_explanation_button).performClick();
        Activity edit = App.next(list);
        ((EditText) edit.findViewById(R.id.expl_title)).setText(title);
        ((EditText) edit.findViewById(R.id.expl_description)).setText(description);
        return edit;
    }

    /** Writes the text through the HTML editor and returns the explanation screen it goes back to. */
    private static Activity write(Activity edit, String html) {
        edit.findViewById(R.id.html_edit_btn).performClick();
        Activity editor = App.next(edit);
        ((EditText) editor.findViewById(R.id.expl_html_editor)).setText(android.text.Html.fromHtml(html));
        editor.findViewById(R.id.save_button).performClick();
        return App.next(editor);
    }

    @Test
    public void explanationWrittenThroughEditorIsSaved() {
        Activity list = LessonsTest.tile("explsave@example.com", true, R.id.teacherExplanationTile);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list_message).getVisibility());
        Activity edit = add(list, "Modal verbs", "Can, must, may");
        edit.findViewById(R.id.level_b1).performClick();
        // The row must then have isavailable = 0, so this click leaves the explanation
        // unavailable.
        edit.findViewById(R.id.expl_available).performClick();
        edit = write(edit, TEXT);
        assertEquals("Modal verbs", ((EditText) edit.findViewById(R.id.expl_title)).getText().toString());
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        // The HTML reaches both stores unchanged: Firebase under the user and MODALVERBS, and
        // SQLite with levels 'B1' and the same text.
        assertEquals(TEXT, ((Map) firebase("stc_explanation", uid(), "MODALVERBS")).get("explanation"));
        assertEquals(1, count("SELECT COUNT(*) FROM stc_explanation WHERE userid = ? AND title = 'Modal verbs' AND descript = 'Can, must, may'"
                + " AND levels = 'B1' AND isavailable = 0 AND explanation = ?", uid(), TEXT));
        assertEquals("Modal verbs", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        ((StcExplanationsActivity) list).onRefreshListener.onRefresh();
        assertEquals(View.GONE, list.findViewById(R.id.empty_list_message).getVisibility());
        ((SearchView) list.findViewById(R.id.editText1)).setQuery("articles", false);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.explanationListView)).getAdapter().getItemCount());
    }

    /** Selects the word in the editor and picks the item of that title from the selection's action mode. */
    private static void style(EditText editor, String word, String title) {
        // Selects only the first occurrence of the word. Only menu items whose title equals the
        // given title are fired.
        int at = editor.getText().toString().indexOf(word);
        editor.setSelection(at, at + word.length());
        Menu menu = editor.startActionMode(editor.getCustomSelectionActionModeCallback()).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (title.contentEquals(menu.getItem(i).getTitle()))
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
    }

    @Test
    public void editorMakesSelectedWordsBoldAndItalic() {
        Activity edit = add(LessonsTest.tile("explstyle@example.com", true, R.id.teacherExplanationTile), "Tenses", "Past and present");
        edit.findViewById(R.id.html_edit_btn).performClick();
        Activity editor = App.next(edit);
        EditText text = editor.findViewById(R.id.expl_html_editor);
        text.setText("Went is past, goes is present.");
        style(text, "Went", "Bold");
        style(text, "goes", "Italic");
        editor.findViewById(R.id.save_button).performClick();
        edit = App.next(editor);
        edit.findViewById(R.id.save_button).performClick();
        App.next(edit);
        // "Went" ends up wrapped in b and "goes" in i, each inside the same paragraph.
        assertEquals("<p dir=\"ltr\"><b>Went</b> is past, <i>goes</i> is present.</p>\n",
                ((Map) firebase("stc_explanation", uid(), "TENSES")).get("explanation"));
    }

    @Test
    public void duplicateTitleOrEmptyFieldIsRefused() {
        Activity list = LessonsTest.tile("expldup@example.com", true, R.id.teacherExplanationTile);
        Activity edit = add(list, "Articles", "A and an");
        ((EditText) edit.findViewById(R.id.expl_explanation)).setText("Before vowels");
        edit.findViewById(R.id.save_button).performClick();
        // App.next(edit) moves to the list after the first save, and a second explanation is begun
        // from it.
        edit = add(App.next(edit), "arti cles", "Other");
        ((EditText) edit.findViewById(R.id.expl_explanation)).setText("Other text");
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("An explanation with this title already exists.", dialogText());
        ((EditText) edit.findViewById(R.id.expl_title)).setText("Plurals");
        ((EditText) edit.findViewById(R.id.expl_explanation)).setText("");
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("Please fill in every field.", dialogText());
        assertEquals(1, count("SELECT COUNT(*) FROM stc_explanation WHERE userid = ?", uid()));
    }

    @Test
    public void explanationEditedAndDeletedUnlessUsedByLesson() throws Exception {
        Activity list = LessonsTest.tile("expledit@example.com", true, R.id.teacherExplanationTile);
        Activity edit = add(list, "Passive", "Be and participle");
        ((EditText) edit.findViewById(R.id.expl_explanation)).setText("Text");
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        row(list, 0).findViewById(R.id.main_content).performClick();
        edit = App.next(list);
        // An existing explanation opens with the title field hidden, so its title and key stay
        // fixed while the text changes.
        assertEquals(View.GONE, edit.findViewById(R.id.expl_title).getVisibility());
        edit = write(edit, "<p dir=\"ltr\">By names the doer.</p>");
        edit.findViewById(R.id.save_button).performClick();
        list = App.next(edit);
        assertEquals("<p dir=\"ltr\">By names the doer.</p>\n", ((Map) firebase("stc_explanation", uid(), "PASSIVE")).get("explanation"));

        // A local lesson content row that refers to PASSIVE under module "Tec" marks the
        // explanation as in use, so the delete below must be refused.
        StcLessonContent use = new StcLessonContent();
        use.setUserId(uid());
        use.setLessonCode("LESSON");
        use.setModuleCode("Tec");
        use.setItemId("PASSIVE");
        use.saveLocalOnly();
        row(list, 0).findViewById(R.id.Delete).performClick();
        assertEquals("This explanation is used by a lesson, so it cannot be deleted.", dialogText());
        assertEquals(1, count("SELECT COUNT(*) FROM stc_explanation WHERE userid = ?", uid()));
        // Removing that row lifts the block, so the next delete removes the local row and the
        // user's whole explanation node.
        com.belsanex.engola.common.BelsaNexApplication.mDatabaseConnection.execSQL("DELETE FROM stc_lesson_content WHERE lessoncode = 'LESSON'");

        row(list, 0).findViewById(R.id.Delete).performClick();
        assertEquals(0, count("SELECT COUNT(*) FROM stc_explanation WHERE userid = ?", uid()));
        assertNull(firebase("stc_explanation", uid()));
    }
}
