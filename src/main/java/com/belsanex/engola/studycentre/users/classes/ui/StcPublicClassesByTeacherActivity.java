/*
 * Lists one teacher's public classes, filtered by search text, using the teacher uid passed as the
 * "uid" extra. Each query change starts a new StcClassPublicSyncTask with that uid and the current
 * text. The shared callback rebuilds the adapter on the UI thread from
 * GlobalVariables.PUBLIC_CLASS_LIST. Several tasks can be in flight at once, and each completion
 * shows whatever that shared list holds at that moment.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.users.classes.bll.StcPublicClassesListAdapter;
import com.belsanex.engola.studycentre.users.classes.dll.resource.StcClassPublicSyncTask;

public class StcPublicClassesByTeacherActivity extends MasterActivity {

    /**
     * Null if the starting intent has no "uid" extra; it is passed to the task as is.
     */
    private String teacherUid;

    private ListView teacherListView;
    private SearchView searchView;

    private SearchView.OnQueryTextListener SearchTextWatcher = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String pQuery) { search(); return true; }

        @Override
        public boolean onQueryTextChange(String pNewText) { search(); return true; }
    };

    /**
     * One callback instance serves every search. It reads only the global list, not any per-search
     * result.
     */
    private TaskHandler.OnTaskCompleteListener callback = new TaskHandler.OnTaskCompleteListener() {

        @Override
        public void onTaskComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StcPublicClassesListAdapter teacherListAdapter = new StcPublicClassesListAdapter
                            (StcPublicClassesByTeacherActivity.this, GlobalVariables.PUBLIC_CLASS_LIST);
                    teacherListView.setAdapter(teacherListAdapter);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getLayoutInflater().inflate(R.layout.stc_public_classes_by_teacher, frameLayout);

        super.initToolbar(this.getString(R.string.stc_public_classes_by_teacher_activity_title), true);

        // Read before search() runs in onCreate, so the first task already has the uid.
        teacherUid = this.getIntent().getStringExtra("uid");

        teacherListView = (ListView) this.findViewById(R.id.classesListView);

        // The search view is assigned before the first search() call, which reads its query.
        searchView = (SearchView) this.findViewById(R.id.searchEditText);
        searchView.setOnQueryTextListener(SearchTextWatcher);
        new SearchClickListener(searchView);

        // The initial load uses the empty query, so the list is filled on open.
        search();
    }

    private void search() {
        new StcClassPublicSyncTask(
                teacherUid, searchView.getQuery().toString(), callback).execute();
    }
}
