package com.belsanex.engola.studycentre.teachers.school.ui;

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

import java.util.ArrayList;

/**
 * Shows the logged user's schools from the local database. It reloads them from Firebase on pull
 * to refresh, or when the local list is empty.
 */
public class StcSchoolList extends MasterActivity {

    //UI section
    private ImageView mAddSchoolButton;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    private View mEmptyListView;

    //data section
    private Boolean onRefreshed = false;
    private ArrayList<StcSchool> schoolList;
    private StcSchoolListAdapter schoolListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A - add child view to content
        getLayoutInflater().inflate(R.layout.stc_school_list, frameLayout);
        super.initToolbar(getString(R.string.stc_school_list_title));  //set toolbox title
        super.initSearchControl(false, true);
        // initUi must run before SearchSchool, which reads the query of the SearchTextBox assigned
        // there.
        initUi();
        SearchSchool(); //fill recyclerview with data

    }

    private void initUi() {
        // get controls
        ((LinearLayout) findViewById(R.id.level_filter)).setVisibility(View.GONE); //hide level filter

        // init search box
        SearchTextBox = (SearchView) findViewById(R.id.editText1);
        SearchTextBox.setOnQueryTextListener(SearchTextWatcher);
        mAddSchoolButton = (ImageView) findViewById(R.id.add_school_button);
        mAddSchoolButton.setOnClickListener(onAddSchoolButtonClick);
        mRecyclerView = (RecyclerView) findViewById(R.id.stcSchoolListView);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        mEmptyListView = findViewById(R.id.empty_view);

        // set recycler view controls
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);    // recycler view size does not depend on the adapter content
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            // if recyclerview is moving
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }

            @Override
            // event when user scroll
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // set refresh listener
        mRefresh.setOnRefreshListener(onRefreshListener);
    }

    /**
     * search for schools in the local database
     */
    private void SearchSchool() {

        // get schools from local database and fill the adapter
        schoolList = new StcSchoolResource().getSchoolsBySearchFilter(SearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        // we check if user have no schools and no onrefresh activity then he will get data from internet
        if (schoolList.size() < 1 && !onRefreshed) {
            // Called directly, not through the layout. The remote load runs in the background, and
            // its completion reruns this search.
            onRefreshListener.onRefresh();
        }

        // A new adapter and empty observer are built on every search, replacing the previous ones.
        schoolListAdapter = new StcSchoolListAdapter(this, schoolList, GlobalVariables.SCHOOL_LIST_VIEW_IN_SCHOOL);
        schoolListAdapter.setMode(Attributes.Mode.Single);  // set how the items get collapsed
        mRecyclerView.setAdapter(schoolListAdapter);

        // monitor adapter if empty or not
        RecyclerViewEmptyObserver observer = new RecyclerViewEmptyObserver(mRecyclerView, mEmptyListView, getString(R.string.stc_classon_no_school));
        schoolListAdapter.registerAdapterDataObserver(observer);

        // The placeholder is hidden first and shown only when the result is empty, so an earlier
        // empty message does not stick.
        TextView emtyPlaceHolderTextView = (TextView) mEmptyListView.findViewById(R.id.empty_list_message);

        // refresh run in the background, hide empty view if that happen
        emtyPlaceHolderTextView.setVisibility(View.GONE);

        // if no school exist in the adapter
        if (schoolList.size() < 1) {
            emtyPlaceHolderTextView.setText(R.string.stc_classon_no_school);
            emtyPlaceHolderTextView.setVisibility(View.VISIBLE);
        }
    }

    //region Action events

    /**
     * Add school event
     */
    private View.OnClickListener onAddSchoolButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // start an activity for create school
            Intent intent = new Intent(StcSchoolList.this, StcSchoolEdit.class);
            // 1 makes the editor return to this list. No StcSchoolId extra is passed, so the
            // editor opens in create mode.
            intent.putExtra("functionality", 1);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    };

    /**
     * Swipe to refresh event
     */
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // callback start
            new StcSchoolFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {

                @Override
                public void onTaskComplete() {
                    // Runs on each remote change while the Firebase listener stays attached, so
                    // the list refreshes every time.
                    SearchSchool();
                    mRefresh.setRefreshing(false);
                    // Set after the search, so later SearchSchool calls with an empty result no
                    // longer start a remote fetch.
                    onRefreshed = true;
                }

                @Override
                public void onTaskAdd() {

                }
            }).getAllStcSchool();
        }
    };

    /**
     * text search for schools
     */
    private SearchView.OnQueryTextListener SearchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            SearchSchool();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Every keystroke reruns the local query. Returning true marks the event handled.
            SearchSchool();
            return true;
        }
    };
    //endregion

    //region Navigation

    @Override
    public void onBackPressed() {

        // open study center main page
        Intent intent = new Intent(this, StudyCentreMainActivity.class);
        // Opens the study centre main page instead of the default back action. This activity is
        // not finished here.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
    //endregion
}
