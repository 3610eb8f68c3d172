/*
 * Shows one tab of a teacher's classes for the school chosen in StcClassesActivity. The layout,
 * the view ids and the class type are fixed through the constructors, so StcClassesPublicFragment
 * reuses all of this behaviour with its own values. The first view creation, every search change
 * and each finished Firebase refresh call searching. searching reads the local class store for the
 * school, type, query and current user and swaps in a new adapter. Pull to refresh asks
 * StcClassFirebaseResource for all classes and drives the spinner from its add and complete
 * callbacks.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.utils.RecyclerViewEmptyObserver;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassesListAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;

import java.util.List;

/**
 * Private tab of StcClassesActivity: the teacher's private classes of the school, filtered by the
 * search text. Pull to refresh reloads the classes from Firebase. StcClassesPublicFragment is the
 * same tab on its own layout for the public classes.
 */
public class StcClassesPrivateFragment extends Fragment {

    /**
     * Resource ids of this tab's layout and views; the empty view is looked up by one shared id in
     * either layout.
     */
    private final int mLayout, mRefreshId, mListId, mSearchId;
    /**
     * Passed to the class query to choose private or public classes.
     */
    private final String mClassType;
    private OnFragmentInteractionListener mListener;
    private SearchView mSearchTextBox;
    private RecyclerView mListView;
    private View mEmptyListView;
    private SwipeRefreshLayout mRefresh;

    /**
     * Both a submit and every keystroke rerun the full local query; returning true marks the event
     * handled.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String pQuery) { searching(); return true; }

        @Override
        public boolean onQueryTextChange(String pNewText) { searching(); return true; }
    };

    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new StcClassFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
                @Override
                public void onTaskComplete() {
                    // The Firebase listener stays attached, so this can run after the tab is gone.
                    if (isAdded()) {
                        searching();
                        mRefresh.setRefreshing(false);
                    }
                }

                @Override
                public void onTaskAdd() {
                    // Shown when the load starts; only the complete callback, and only while the
                    // fragment is attached, hides it again.
                    mRefresh.setRefreshing(true);
                }
            }).getAllStcClass();
        }
    };

    public StcClassesPrivateFragment() {
        // The framework recreates fragments through this no-argument constructor, so it must stay
        // public and carry the private-tab values.
        this(R.layout.fragment_stc_classes_private, R.id.pullToRefreshPrivate, R.id.privateListView,
                R.id.private_search_text, "PRIVATE");
    }

    protected StcClassesPrivateFragment(int layout, int refreshId, int listId, int searchId, String classType) {
        mLayout = layout;
        mRefreshId = refreshId;
        mListId = listId;
        mSearchId = searchId;
        mClassType = classType;
    }

    public static StcClassesPrivateFragment newInstance() {
        StcClassesPrivateFragment fragment = new StcClassesPrivateFragment();
        // The bundle stays empty; every setting comes from the constructor.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(mLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefresh = (SwipeRefreshLayout) view.findViewById(mRefreshId);
        mRefresh.setOnRefreshListener(onRefreshListener);

        mEmptyListView = view.findViewById(R.id.empty_view);
        mListView = (RecyclerView) view.findViewById(mListId);
        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setHasFixedSize(true);
        mListView.setItemAnimator(new DefaultItemAnimator());

        mSearchTextBox = (SearchView) view.findViewById(mSearchId);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        new SearchClickListener(mSearchTextBox);

        // Runs last because searching reads the search box and the list assigned just above;
        // called earlier, it would find them null.
        searching();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // StcClassesPublicFragment inherits this check, so the host of either tab must implement
        // this class's interface, not the nested one of the public tab.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds a new adapter from the local classes of the activity's school on each call.
     */
    private void searching() {
        // The cast requires the host to be StcClassesActivity, and the query requires a current
        // user. Each call builds a fresh adapter with its own empty-view observer, and the
        // previous adapter is simply replaced.
        String schoolCode = ((StcClassesActivity) getActivity()).mSchoolCode;
        List<StcClass> classes = new StcClassResource().getAllClassesByString(schoolCode, mClassType,
                mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        StcClassesListAdapter adapter = new StcClassesListAdapter(getActivity(), classes, schoolCode);
        mListView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerViewEmptyObserver(mListView, mEmptyListView));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
