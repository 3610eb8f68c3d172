/*
 * Lists one teacher's public classes, as the current user sees them, from the local store. The
 * teacher's user id comes from the launching intent. The search box narrows the list on every
 * change or submit. Each refresh replaces the adapter with a new one built from the query result.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.users.classes.bll.StcClassesForUserListAdapter;

import java.util.ArrayList;

public class PublicClassesActivity extends MasterActivity {

    private SearchView mSearchView;
    private ListView mListView;
    /**
     * Read from the "owneruserId" extra and null when the intent lacks it.
     */
    private String mTeacherUserId;

    /**
     * Search Text Box Listener - On Text Change - Search
     */
    private SearchView.OnQueryTextListener SearchTextWatcher =  new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String query) {

            // Runs a full local query on every keystroke, with no delay or batching.
            search();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            search();
            return true;
        }
    };

    /**
     * Activity onCreate Method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.public_classes_activity, frameLayout);

        super.initToolbar(getString(R.string.public_classes_activity_title), true);

        mTeacherUserId = getIntent().getStringExtra("owneruserId");

        mListView = (ListView)findViewById(R.id.publicClassListView);
        mSearchView = (SearchView) findViewById(R.id.searchEditText);
        mSearchView.setOnQueryTextListener(SearchTextWatcher);
        // The SearchClickListener is built around the search view and not kept in a field.
        new SearchClickListener(mSearchView);

        // Now load the teacher's public classes.
        search();
    }

    /**
     * Takes the filter text from the view's current query rather than the listener argument. It
     * needs GlobalVariables.APP_GLOBAL_CURRENT_USER to be set, since its user id is dereferenced.
     */
    private void search() {
        StcClassResource classResource = new StcClassResource();

        ArrayList<StcClass> classes = classResource.getAllClassesForUserByTeacher(mTeacherUserId, "PUBLIC",
                                                mSearchView.getQuery().toString(),
                                                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        StcClassesForUserListAdapter adapter = new StcClassesForUserListAdapter(this, classes);
        mListView.setAdapter(adapter);
        // Called right after setAdapter on a brand-new adapter, so the list draws the fresh
        // results.
        adapter.notifyDataSetChanged();
    }
}
