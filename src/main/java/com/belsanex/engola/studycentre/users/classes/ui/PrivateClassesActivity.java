/*
 * Lists the current user's private classes for one school, read from the local store. The school
 * code comes from the launching intent. The list is rebuilt from the query each time the search
 * box changes or is submitted. Every refresh builds a new adapter instead of updating the old one.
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

public class PrivateClassesActivity extends MasterActivity {

    private SearchView mSearchView;
    private ListView mListView;
    /**
     * Read from the "schoolCode" extra and null when the intent lacks it.
     */
    private String mSchoolCode;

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

        getLayoutInflater().inflate(R.layout.private_classes_activity, frameLayout);

        super.initToolbar(getString(R.string.stc_private_classes_activity_title), true);

        mSchoolCode = getIntent().getStringExtra("schoolCode");

        mListView = (ListView)findViewById(R.id.privateClassListView);
        mSearchView = (SearchView) findViewById(R.id.searchEditText);
        mSearchView.setOnQueryTextListener(SearchTextWatcher);
        // The SearchClickListener is built around the search view and not kept in a field.
        new SearchClickListener(mSearchView);

        // Now load your private classes.
        search();
    }

    /**
     * Reads the query text from the view, not from the listener argument. It needs
     * GlobalVariables.APP_GLOBAL_CURRENT_USER to be set, since its user id is dereferenced.
     */
    private void search() {
        StcClassResource classResource = new StcClassResource();

        ArrayList<StcClass> classes = classResource.getAllClassesForUserBySchool(mSchoolCode, "PRIVATE",
                                    mSearchView.getQuery().toString(),
                                    GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        StcClassesForUserListAdapter adapter = new StcClassesForUserListAdapter(this, classes);
        mListView.setAdapter(adapter);
        // Called right after setAdapter on a brand-new adapter, so the list draws the fresh
        // results.
        adapter.notifyDataSetChanged();
    }

}
