/*
 * Shows the current user's schools from local storage, filtered by the search box, in a swipeable
 * list, and opens the school editor from an add button. onCreate inflates the layout, wires the
 * views in initUi and then runs SearchSchool, which rebuilds the adapter on every query change.
 * When the local query returns nothing and no remote fetch has completed yet, SearchSchool starts
 * a fetch through onRefreshListener. The fetch's completion callback reruns SearchSchool and sets
 * onRefreshed. Pull-to-refresh uses the same listener, and Back opens the study centre main
 * screen.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.RecyclerViewEmptyObserver;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.school.bll.StcSchoolListAdapter;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.firebase.StcSchoolFirebaseResource;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.local.StcSchoolResource;
import com.belsanex.engola.studycentre.teachers.school.ui.StcSchoolEdit;

import java.util.ArrayList;

public class StcClassSchoolListActivity extends MasterActivity {
    private StcSchoolListAdapter schoolListAdapter;
    private ArrayList<StcSchool> schoolList;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    private View mEmptyListView;
    private ImageView mAddSchoolButton;
    /**
     * Becomes true only inside the fetch completion callback. While it is false, an empty local
     * result in SearchSchool starts a remote fetch.
     */
    private boolean onRefreshed = false;
    /**
     * Both typing and submitting rerun the full local search, so the list follows every keystroke.
     */
    private SearchView.OnQueryTextListener SearchTextWatcher = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String s) {
            SearchSchool();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            SearchSchool();
            return true;
        }
    };
    private View.OnClickListener onAddSchoolButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StcClassSchoolListActivity.this, StcSchoolEdit.class);
            // This screen always sends 2 as the "functionality" extra when opening the editor to
            // add a school.
            intent.putExtra("functionality", 2);
            // FLAG_ACTIVITY_NO_HISTORY keeps the editor out of the back stack once the user leaves
            // it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The school list layout is inflated into the frameLayout inherited from MasterActivity
        // instead of being set as the content view.
        getLayoutInflater().inflate(R.layout.stc_school_list, frameLayout);

        super.initToolbar(getString(R.string.stc_class_school_list_activity_title));

        super.initSearchControl(false, true);

        initUi();

        // The first search runs after initUi because it needs SearchTextBox, mRecyclerView and
        // mEmptyListView to be assigned.
        SearchSchool();

    }

    private void initUi() {
        ((LinearLayout) findViewById(R.id.level_filter)).setVisibility(View.GONE);
        // SearchTextBox is an inherited field. It must be set here before SearchSchool reads its
        // query.
        SearchTextBox = findViewById(R.id.editText1);
        SearchTextBox.setOnQueryTextListener(SearchTextWatcher);
        mAddSchoolButton = findViewById(R.id.add_school_button);
        mAddSchoolButton.setOnClickListener(onAddSchoolButtonClick);
        mRecyclerView = findViewById(R.id.stcSchoolListView);
        mEmptyListView = findViewById(R.id.empty_view);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip a relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The scroll listener only logs state changes, and onScrolled just defers to the base
        // class.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mRefresh = findViewById(R.id.pullToRefresh);
        // Pull-to-refresh shares the same listener that SearchSchool uses for its automatic fetch.
        mRefresh.setOnRefreshListener(onRefreshListener);
    }

    private void SearchSchool() {
        // Filters by the current search text and the current user's id.
        schoolList = new StcSchoolResource().getSchoolsBySearchFilter(SearchTextBox.getQuery().toString(),
                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // Example: on the first open with an empty local store, size is 0 and onRefreshed is
        // false, so a remote fetch starts. The list below is still built from the empty result and
        // is replaced when the fetch completes.
        if (schoolList.size() < 1 && !onRefreshed)
            onRefreshListener.onRefresh();

        // A new adapter is created on each search instead of updating the previous list.
        schoolListAdapter = new StcSchoolListAdapter(this, schoolList, GlobalVariables.SCHOOL_LIST_VIEW_IN_CLASSROOM);
        // Single mode lets only one row's swipe menu be open at a time.
        schoolListAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(schoolListAdapter);

        // The observer is registered on each new adapter, so it tracks the empty state of the list
        // currently shown.
        RecyclerViewEmptyObserver observer = new RecyclerViewEmptyObserver(mRecyclerView, mEmptyListView, getString(R.string.stc_classon_no_school));
        schoolListAdapter.registerAdapterDataObserver(observer);

        TextView emptyMessage = mEmptyListView.findViewById(R.id.empty_list_message);
        // The message is hidden first so that an earlier empty result does not leave it visible
        // after a search that finds schools.
        emptyMessage.setVisibility(View.GONE);

        if (schoolList.size() < 1) {
            emptyMessage.setText(R.string.stc_classon_no_school);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The fetch completes asynchronously. onTaskComplete is where the remote schools are
            // available, so the local search is repeated there.
            StcSchoolFirebaseResource res = new StcSchoolFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
                @Override
                public void onTaskComplete() {
                    SearchSchool();
                    // Stops the pull-to-refresh spinner, including after an automatic fetch that
                    // the user did not start.
                    mRefresh.setRefreshing(false);
                    onRefreshed = true;
                }

                @Override
                public void onTaskAdd() {

                }
            });
            res.getAllStcSchool();
        }
    };

    @Override
    public void onBackPressed() {
        //Go back to StudyCenter Main
        Intent intent = new Intent(StcClassSchoolListActivity.this, StudyCentreMainActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
