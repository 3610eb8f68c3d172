/*
 * Shows the current user's received messages in a list that a search box filters and a pull-down
 * refreshes. searching reads the query, loads matching IN messages from local storage and sets a
 * fresh adapter. It runs after the view is set up, on each query change or submit, after a
 * pull-to-refresh Firebase fetch completes, and when a broadcast arrives whose action names a
 * message type. The broadcast receiver lives on the host activity from onCreateView until
 * onDestroy.
 */
package com.belsanex.engola.studycentre.teachers.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;
import com.belsanex.engola.studycentre.teachers.message.bll.StcMessageListAdapter;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.local.StcMessageResource;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StcMessagesInboxFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link StcMessagesInboxFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StcMessagesInboxFragment extends Fragment {
    /**
     * The host activity as listener, set in onAttach and cleared in onDetach; onButtonPressed
     * checks it for null.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView mInboxListView;
    private SearchView mSearchTextBox;
    private SwipeRefreshLayout mRefresh;

    public StcMessagesInboxFragment() {
    }

    public static StcMessagesInboxFragment newInstance() {
        StcMessagesInboxFragment fragment = new StcMessagesInboxFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The receiver is registered on the activity, not the view, so it keeps reloading the list
        // until onDestroy unregisters it.
        registerReceiver();
        return inflater.inflate(R.layout.fragment_stc_messages_inbox, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUi must come first: searching reads mSearchTextBox and sets the adapter on
        // mInboxListView, both found there.
        initUi();
        searching();
    }

    @Override
    public void onDestroy() {
        // A single unregister removes the receiver from every filter it was registered with.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void initUi() {
        // Views are found through the activity rather than this fragment's view, so these ids must
        // differ from the sent tab's pullToRefreshSent and sentListView.
        mRefresh = getActivity().findViewById(R.id.pullToRefreshIn);
        mRefresh.setOnRefreshListener(onRefreshListener);

        mInboxListView = getActivity().findViewById(R.id.inboxListView);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mInboxListView.addItemDecoration(dividerItemDecoration);
        mInboxListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInboxListView.setHasFixedSize(true);
        mInboxListView.setItemAnimator(new DefaultItemAnimator());
        mInboxListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }
        });

        mSearchTextBox = getActivity().findViewById(R.id.inbox_search_text);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        new SearchClickListener(mSearchTextBox);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is cleared only in onTaskComplete, after the list is reloaded from local
            // storage; onTaskAdd does nothing.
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

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent action is compared with the string form of each message type; any match
            // reloads the list, and other actions are ignored.
            Boolean isExist = false;
            for (EnumMessageType messageType : EnumMessageType.values()){
                if(intent.getAction().equals(String.valueOf(messageType))){
                    isExist = true;
                }
            }
            if(isExist){
                searching();
            }
        }
    };

    private void registerReceiver() {
        // One IntentFilter per message type, each using the type's string form as its action, all
        // routed to the same receiver.
        for (EnumMessageType messageType : EnumMessageType.values()){
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter(String.valueOf(messageType)));
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener interface throws at once.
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
        // Direction "IN" selects received messages; the raw query, empty when the box is blank,
        // and the current user's id go to the local lookup.
        ArrayList messages = (ArrayList) stcMessageResource.getAllMessagesByString("IN", mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // A new adapter replaces the previous one on every search instead of updating its data.
        StcMessageListAdapter adapter = new StcMessageListAdapter(getActivity(), EnumMailboxType.IN, messages);
        mInboxListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
