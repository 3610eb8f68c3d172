/*
 * Lists schools that have private classes for the signed-in user, filtered by the text in a search
 * box. searching() runs a local StcSchoolResource query with the current query text and user id,
 * then puts a new adapter on the list each time. Search submits and every text change call
 * searching(). Pull-to-refresh runs a Firebase fetch of class-user connections and calls
 * searching() again when that fetch completes. The refresh layout, list and search box are found
 * through the host activity in onViewCreated, so searching() depends on those fields being set
 * there first.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.utils.RecyclerViewEmptyObserver;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionUserFirebaseResource;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.local.StcSchoolResource;
import com.belsanex.engola.studycentre.users.classes.bll.SchoolListAdapter;

import java.util.ArrayList;

public class StcClassesForUserPrivateFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private SearchView mSearchTextBox;
    private RecyclerView mPrivateListView;
    private View mEmptyListView;
    private SwipeRefreshLayout mRefresh;

    /**
     * Every keystroke runs the full local query again. Returning true marks the event as handled,
     * so SearchView does not perform its own default submit action.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String pQuery)
        { searching(); return true; }

        @Override
        public boolean onQueryTextChange(String pNewText)
        { searching(); return true; }
    };

    /**
     * Public so other code can reach it. The fragment attaches it to its own refresh layout in
     * onViewCreated.
     */
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The spinner is turned on when the task adds work. On completion the local query runs
            // again so new rows appear, and only then is the spinner turned off.
            new StcClassUserConnectionUserFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
                @Override
                public void onTaskComplete() {
                    searching();
                    mRefresh.setRefreshing(false);
                }
                @Override
                public void onTaskAdd(){
                    mRefresh.setRefreshing(true);
                }
            }).getAllStcClassUserConnectionUser();
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public StcClassesForUserPrivateFragment() { }

    /**
     * An empty Bundle is attached so that getArguments() returns a Bundle rather than null.
     */
    public static StcClassesForUserPrivateFragment newInstance() {
        StcClassesForUserPrivateFragment fragment = new StcClassesForUserPrivateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stc_classes_private, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Views are looked up in the activity's hierarchy, so they must already be attached there
        // when this runs; the empty view, which both tabs have, in this tab's own view.
        mRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.pullToRefreshPrivate);
        mRefresh.setOnRefreshListener(onRefreshListener);

        mEmptyListView = view.findViewById(R.id.empty_view);
        mPrivateListView = (RecyclerView) getActivity().findViewById(R.id.privateListView);
        mPrivateListView.addItemDecoration(new DividerItemDecoration
                (getActivity (), LinearLayoutManager.VERTICAL));
        mPrivateListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This tells RecyclerView that its own size does not depend on adapter contents, so
        // changes to the items skip a relayout of the list view itself.
        mPrivateListView.setHasFixedSize(true);
        mPrivateListView.setItemAnimator(new DefaultItemAnimator());
        mPrivateListView.addOnScrollListener (new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Log.e("RecyclerView", "onScrollStateChanged");
            }
        });

        mSearchTextBox = (SearchView) getActivity().findViewById(R.id.private_search_text);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        // The created instance is not stored here.
        new SearchClickListener(mSearchTextBox);

        // The first load uses the search box's current query, which is empty at start, so the tab
        // shows results as soon as it appears.
        searching();
    }

    public void onButtonPressed(Uri uri) {
        // The null check covers calls made after onDetach, when no host is attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach fail with a RuntimeException
        // that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void searching() {

        StcSchoolResource theStcSchoolResource = new StcSchoolResource();
        // The cast assumes the resource returns an ArrayList; any other List type throws
        // ClassCastException. GlobalVariables.APP_GLOBAL_CURRENT_USER must be set, or getUserId()
        // fails.
        ArrayList<StcSchool> theSchools = (ArrayList<StcSchool>) theStcSchoolResource
                .getSchoolsThatHavePrivateClasses
                (mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        // A new adapter replaces the old one on each call, so any observer registered on the
        // previous adapter stays with that adapter.
        SchoolListAdapter theSchoolList = new SchoolListAdapter(getActivity(), theSchools);
        mPrivateListView.setAdapter(theSchoolList);
        // notifyDataSetChanged runs before the empty-view observer is registered, so this
        // notification does not reach that observer.
        theSchoolList.notifyDataSetChanged();
        theSchoolList.registerAdapterDataObserver(new RecyclerViewEmptyObserver(mPrivateListView, mEmptyListView));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
