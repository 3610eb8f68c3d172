/*
 * Lists the lessons of one class for result viewing, filtered by an optional level and the search
 * text. onCreate reads the header title, class code and user id, sets up five level toggle
 * buttons, wires the search box and runs the first search. Every level click or query change
 * reruns Searching, which reads selectedLevel and the query and replaces the list adapter.
 * selectedLevel holds one of A1, A2, B1, B2 or C1, or the dash placeholder meaning no level is
 * chosen.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultLessonListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;

import java.util.ArrayList;

public class StcClassTeacherResultLessonsActivity
        extends MasterActivity
{
    /**
     * selectedLevel is set in initLevelChooser before any search, so Searching never reads it
     * unset.
     */
    private String mHeaderTitle, mClassCode, mUid, selectedLevel;
    private Button mLevelA1, mLevelA2, mLevelB1, mLevelB2, mLevelC1;
    private ListView mLessonsListView;
    private SearchView mSearchTextBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_lessons, frameLayout);

        mHeaderTitle = getIntent().getStringExtra("headerTitle");
        mClassCode = getIntent().getStringExtra("classCode");
        mUid = getIntent().getStringExtra("userId");

        super.initToolbar(mHeaderTitle);

        // Must run before Searching so that selectedLevel and the buttons exist.
        initLevelChooser();

        mLessonsListView = findViewById(R.id.lessonListView);
        mSearchTextBox = findViewById(R.id.lessonSearchText);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        // The listener is constructed with the search box and not stored.
        new SearchClickListener(mSearchTextBox);
        Searching();
    }

    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String s) {
            Searching();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Searching();
            return true;
        }
    };

    public void Searching() {
        StcLessonResource resource = new StcLessonResource();
        // The trailing false is passed unchanged to the lesson query.
        ArrayList<StcLesson> lessonList = (ArrayList<StcLesson>) resource.getStcLessonByClassCodeAndLevelAndSearchFilter(mClassCode
                , selectedLevel, mSearchTextBox.getQuery().toString(), false);
        // A new adapter is built on every search with the header title, class code and user id.
        StcClassTeacherResultLessonListAdapter adapter = new StcClassTeacherResultLessonListAdapter(mHeaderTitle, this, lessonList, mClassCode, mUid);
        mLessonsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void initLevelChooser() {
        // The dash placeholder means no level filter. It matches none of the button levels, so the
        // call below leaves every button inactive.
        selectedLevel = "–";

        mLevelA1 = findViewById(R.id.level_a1);
        mLevelA2 = findViewById(R.id.level_a2);
        mLevelB1 = findViewById(R.id.level_b1);
        mLevelB2 = findViewById(R.id.level_b2);
        mLevelC1 = findViewById(R.id.level_c1);

        mLevelA1.setOnClickListener(this.onLevelBtnClick);
        mLevelA2.setOnClickListener(this.onLevelBtnClick);
        mLevelB1.setOnClickListener(this.onLevelBtnClick);
        mLevelB2.setOnClickListener(this.onLevelBtnClick);
        mLevelC1.setOnClickListener(this.onLevelBtnClick);

        SetLevelButtons(selectedLevel);
    }

    /**
     * Maps the clicked button id to its level. An unknown id changes no button but still reruns
     * the search.
     */
    private View.OnClickListener onLevelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            switch (button.getId()) {
                case R.id.level_a1:
                    SetLevelButtons("A1");
                    break;
                case R.id.level_a2:
                    SetLevelButtons("A2");
                    break;
                case R.id.level_b1:
                    SetLevelButtons("B1");
                    break;
                case R.id.level_b2:
                    SetLevelButtons("B2");
                    break;
                case R.id.level_c1:
                    SetLevelButtons("C1");
                    break;
            }
            Searching();
        }
    };

    /**
     * Visits every button, so either exactly one ends up active or none do. Example: with B1
     * selected, clicking A2 sets A1 inactive and A2 active with selectedLevel A2, then sets B1, B2
     * and C1 inactive.
     */
    public void SetLevelButtons(String level) {
        SetLevelButton(level, "A1");
        SetLevelButton(level, "A2");
        SetLevelButton(level, "B1");
        SetLevelButton(level, "B2");
        SetLevelButton(level, "C1");
    }

    /**
     * buttonLevel is the clicked level and level is the button being updated. Clicking the already
     * selected level turns it off and resets selectedLevel to the dash, while clicking another
     * level activates it. Example: with selectedLevel at the dash, clicking B1 gives active true
     * and selectedLevel "B1". Clicking B1 again gives active false and the dash.
     */
    public void SetLevelButton(String buttonLevel, String level) {
        if (buttonLevel.equals(level)) {
            // The active state must be computed before selectedLevel changes on the next line,
            // because both compare against its old value.
            SetLevelButtonActiveOrInactive(level, !selectedLevel.equals(level));

            selectedLevel = selectedLevel.equals(level) ? "–" : level;
        } else {
            SetLevelButtonActiveOrInactive(level, false);
        }
    }

    /**
     * Active buttons get their own level drawable and the header text color. Inactive ones share
     * the level_inactive drawable and the level_none_normal color. Any other string matches no
     * case and changes nothing.
     */
    public void SetLevelButtonActiveOrInactive(String level, boolean active) {
        switch (level) {
            case "A1":
                mLevelA1.setBackground(getResources().getDrawable(active ? R.drawable.a1_button : R.drawable.level_inactive));
                mLevelA1.setTextColor(getResources().getColor(active ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "A2":
                mLevelA2.setBackground(getResources().getDrawable(active ? R.drawable.a2_button : R.drawable.level_inactive));
                mLevelA2.setTextColor(getResources().getColor(active ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "B1":
                mLevelB1.setBackground(getResources().getDrawable(active ? R.drawable.b1_button : R.drawable.level_inactive));
                mLevelB1.setTextColor(getResources().getColor(active ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "B2":
                mLevelB2.setBackground(getResources().getDrawable(active ? R.drawable.b2_button : R.drawable.level_inactive));
                mLevelB2.setTextColor(getResources().getColor(active ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "C1":
                mLevelC1.setBackground(getResources().getDrawable(active ? R.drawable.c1_button : R.drawable.level_inactive));
                mLevelC1.setTextColor(getResources().getColor(active ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
        }
    }

}
