package com.belsanex.engola.studycentre.users.classes.ui;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.users.classes.bll.StcPublicTeachersListAdapter;
import com.belsanex.engola.studycentre.users.classes.dll.resource.StcPublicTeacherSyncTask;

/**
 * Lets the user search public teachers. Every query change starts a StcPublicTeacherSyncTask with
 * the current text. The shared callback then builds a new adapter on the UI thread from
 * GlobalVariables.PUBLIC_TEACHER_LIST. Concurrent tasks all report through the same callback,
 * which shows whatever the shared list holds when each task completes.
 */
public class StcPublicTeachersActivity extends MasterActivity {

    private ListView teacherListView;

    private SearchView searchView;

    private SearchView.OnQueryTextListener SearchTextWatcher = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String pQuery) { search(); return true; }

        @Override
        public boolean onQueryTextChange(String pNewText) { search(); return true; }
    };

    /**
     * The callback takes no result; the teacher list comes only from the shared global.
     */
    private TaskHandler.OnTaskCompleteListener callback = new TaskHandler.OnTaskCompleteListener() {
        @Override
        public void onTaskComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StcPublicTeachersListAdapter teacherListAdapter = new StcPublicTeachersListAdapter
                            (StcPublicTeachersActivity.this, GlobalVariables.PUBLIC_TEACHER_LIST);
                    teacherListView.setAdapter(teacherListAdapter);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.getLayoutInflater().inflate(R.layout.stc_public_teachers, frameLayout);

        super.initToolbar(this.getString(R.string.stc_public_teachers_activity_title), true);

        teacherListView = (ListView) this.findViewById(R.id.teacherListView);

        // This must be set before search() runs, because search() reads its query text.
        searchView = (SearchView) this.findViewById(R.id.searchEditText);
        searchView.setOnQueryTextListener(SearchTextWatcher);
        new SearchClickListener(searchView);

        // The first load runs with an empty query, so the list fills as soon as the screen opens.
        search();
    }

    private void search() {
        new StcPublicTeacherSyncTask(searchView.getQuery().toString(), callback).execute();
    }
}
