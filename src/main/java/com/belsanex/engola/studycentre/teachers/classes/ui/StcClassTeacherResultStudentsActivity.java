/*
 * Lists the students of a class the current user teaches, filtered by the text in a search box. It
 * hands the adapter the header title and the class, lesson, module, level, item and question
 * values received in the intent. Every query change or submit, plus one call at the end of
 * onCreate, rebuilds the list through Searching. Searching queries the class connections and
 * replaces the list adapter.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultStudentListAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassUserConnectionResource;

import java.util.ArrayList;

public class StcClassTeacherResultStudentsActivity extends MasterActivity {

    private String mClassCode, mHeaderTitle;

    private String mLessonCode, mModuleCode, mLevel;

    private String mItemId, mQuestionId;

    private SearchView mSearchTextBox;

    private ListView mStudentsListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_students, frameLayout);

        mHeaderTitle = getIntent().getStringExtra("headerTitle");
        mClassCode = getIntent().getStringExtra("classCode");
        mLessonCode = getIntent().getStringExtra("lessonCode");
        mModuleCode = getIntent().getStringExtra("moduleCode");
        mLevel = getIntent().getStringExtra("level");
        mItemId = getIntent().getStringExtra("itemId");
        mQuestionId = getIntent().getStringExtra("questionId");

        super.initToolbar(mHeaderTitle);

        mStudentsListView = (ListView) findViewById(R.id.studentListView);
        mSearchTextBox = (SearchView) findViewById(R.id.studentSearchText);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(mSearchTextBox);

        // Fills the list once with whatever query the box starts with, so students show before any
        // typing.
        Searching();
    }

    /**
     * Both callbacks return true to mark the event as handled. Both rerun the full query rather
     * than filtering the current adapter.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Searching();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            Searching();
            return true;
        }
    };

    /**
     * Overrides the search hook declared by MasterActivity. Each call builds a new adapter from a
     * fresh query result, so no list state carries over between searches.
     */
    @Override
    public void Searching() {
        //get list of students who are members of current group and satisfy some criteria
        ArrayList<FrdFriend> studentsList = (ArrayList<FrdFriend>) new StcClassUserConnectionResource().getAllFriendsBySearchText(mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mClassCode);

        StcClassTeacherResultStudentListAdapter StcClassTeacherResultStudentListAdapter = new StcClassTeacherResultStudentListAdapter(
                mHeaderTitle,
                this,
                studentsList,
                mClassCode,
                mLessonCode,
                mModuleCode,
                mLevel,
                mItemId,
                mQuestionId,
                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        mStudentsListView.setAdapter(StcClassTeacherResultStudentListAdapter);
        StcClassTeacherResultStudentListAdapter.notifyDataSetChanged();
    }
}
