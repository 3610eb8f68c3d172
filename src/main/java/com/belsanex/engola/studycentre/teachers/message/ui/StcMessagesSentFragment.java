/*
 * Shows the messages the current user has sent, with the same search and pull-to-refresh as the
 * inbox tab but over OUT messages. All setup happens in onViewCreated, which ends with a first
 * searching call. After that the list reloads only on query change or submit and when a
 * pull-to-refresh Firebase fetch completes, since no broadcast receiver is registered here.
 */
package com.belsanex.engola.studycentre.teachers.message.ui;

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
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMailboxType;
import com.belsanex.engola.studycentre.teachers.message.bll.StcMessageListAdapter;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.local.StcMessageResource;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StcMessagesSentFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link StcMessagesSentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StcMessagesSentFragment extends Fragment {

    /**
     * The host activity as listener, set in onAttach and cleared in onDetach; onButtonPressed
     * checks it for null.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView mSentListView;
    private SearchView mSearchTextBox;
    private SwipeRefreshLayout mRefresh;

    public StcMessagesSentFragment() {
    }

    public static StcMessagesSentFragment newInstance() {
        // Unlike the inbox fragment, no arguments bundle is attached, and none is read.
        return new StcMessagesSentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_stc_messages_sent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Found through the activity's view tree, so these ids must not clash with the inbox
        // tab's.
        mRefresh = getActivity().findViewById(R.id.pullToRefreshSent);
        mRefresh.setOnRefreshListener(onRefreshListener);

        mSentListView = getActivity().findViewById(R.id.sentListView);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        mSentListView.addItemDecoration(dividerItemDecoration);
        mSentListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSentListView.setHasFixedSize(true);
        mSentListView.setItemAnimator(new DefaultItemAnimator());
        // This listener only logs each scroll-state change at error level; it does not page or
        // load more.
        mSentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }
        });

        // mSearchTextBox must be set before the first searching call below, which reads its query.
        mSearchTextBox = getActivity().findViewById(R.id.sent_search_text);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        new SearchClickListener(mSearchTextBox);

        searching();

    }

    /**
     * The spinner is turned off only after onTaskComplete has reloaded the list from local
     * storage; onTaskAdd does nothing.
     */
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            StcMessageFirebaseResource stcMessageFirebaseResource = new StcMessageFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
                @Override
                public void onTaskAdd() {

                }

                @Override
                public void onTaskComplete() {
                    searching();
                    mRefresh.setRefreshing(false);
                }
            });
            stcMessageFirebaseResource.getAllStcMessage();
        }
    };

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host activity lacks the listener interface.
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
        // Cleared so that onButtonPressed stops calling a detached host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            searching();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            searching();
            return true;
        }
    };

    private void searching() {
        StcMessageResource stcMessageResource = new StcMessageResource();
        // Direction "OUT" selects sent messages for the current user, filtered by the current
        // query; for a blank box the query is the empty string.
        ArrayList messages = (ArrayList) stcMessageResource.getAllMessagesByString("OUT", mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // The adapter is told it shows the OUT mailbox and replaces the previous adapter on each
        // search.
        StcMessageListAdapter adapter = new StcMessageListAdapter(getActivity(), EnumMailboxType.OUT, messages);
        mSentListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
