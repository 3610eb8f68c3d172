/*
 * Lists the questions of one lesson for a class and lets the user filter them by text. All
 * identifiers and the header come from intent extras. Before the first list is shown, a licence
 * sync task runs for the user id, and its completion callback records the premium flag and then
 * triggers Searching. After that, each search edit calls Searching again.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.billing.dll.resources.firebase.AppLicenceSyncTask;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.bll.CommonQuestionItem;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultQuestionListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;

import java.util.ArrayList;

public class StcClassTeacherResultQuestionsActivity extends MasterActivity {

    private String mHeaderTitle, mClassCode, mLessonCode, mTeacherId, mUid, mLevel;
    private SearchView mSearchTextBox;
    /**
     * This flag is static, so every instance shares it. It is written only when the licence sync
     * completes.
     */
    public static boolean isPremiumUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_questions, frameLayout);

        this.mHeaderTitle = getIntent().getStringExtra("headerTitle");
        this.mTeacherId = getIntent().getStringExtra("teacherId");
        this.mClassCode = getIntent().getStringExtra("classCode");
        this.mLessonCode = getIntent().getStringExtra("lessonCode");
        this.mUid = getIntent().getStringExtra("userId");
        this.mLevel = getIntent().getStringExtra("level");

        super.initToolbar(this.mHeaderTitle);

        this.mSearchTextBox = (SearchView) findViewById(R.id.questionSearchText);
        this.mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(this.mSearchTextBox);

        // The list is first filled only when this task calls back, unless the user types in the
        // search box before then.
        new AppLicenceSyncTask(this.mUid, callback).execute();

    }

    @Override
    public void Searching() {

        ListView questionsListView = (ListView) findViewById(R.id.questionListView);

        StcLessonContentResource lcr  = new StcLessonContentResource();
        ArrayList<CommonQuestionItem> questions = (ArrayList<CommonQuestionItem>) lcr.getQuestionsByUidAndLessonCodeAndSearchText(this.mTeacherId, this.mLessonCode, this.mSearchTextBox.getQuery().toString());
        StcClassTeacherResultQuestionListAdapter stcLessonListAdapter = new StcClassTeacherResultQuestionListAdapter(mHeaderTitle, this, questions, mClassCode, mLessonCode, this.mUid, this.mTeacherId);
        questionsListView.setAdapter(stcLessonListAdapter);

    }

    private TaskHandler.OnTaskCompleteListener callback = new TaskHandler.OnTaskCompleteListener() {
        @Override
        public void onTaskComplete() {
            // Posting to the UI thread keeps the global-flag read and the list rebuild on the
            // thread that owns the views, whatever thread the task completes on.
            StcClassTeacherResultQuestionsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isPremiumUser = GlobalVariables.TEMP_USER_IS_PREMIUM;
                    Searching();
                }
            });

        }
    };

    /**
     * Both submit and text change rebuild the list from the current query, and returning true
     * consumes the event.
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

}
