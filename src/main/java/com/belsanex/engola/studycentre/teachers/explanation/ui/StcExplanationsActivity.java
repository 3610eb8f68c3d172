/*
 * Lists the current user's explanations, filtered by the selected level and the search text, and
 * opens the editor in ADD_NEW mode from the add button. searchExplanations rebuilds the list from
 * scratch; it runs on creation, on each search through the Searching override, and on
 * pull-to-refresh. Back always leads to the study centre main screen.
 */
package com.belsanex.engola.studycentre.teachers.explanation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.RecyclerViewEmptyObserver;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.explanation.bll.StcExplanationListAdapter;
import com.belsanex.engola.studycentre.teachers.explanation.dll.entities.StcExplanation;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.local.StcExplanationResource;

import java.util.ArrayList;

public class StcExplanationsActivity extends MasterActivity {
    private SwipeRefreshLayout mRefresh;
    private View mEmptyListView;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_explanation_list, frameLayout);

        super.initToolbar(getString(R.string.explanatios_title));
        super.initSearchControl(false, true);

        ImageView mAddExplanationBtn = (ImageView)this.findViewById(R.id.add_explanation_button);
        mAddExplanationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_HISTORY keeps the editor out of the back stack; the editor comes back by
                // starting this list again.
                Intent i = new Intent(StcExplanationsActivity.this, StcExplanationActivity.class);
                i.putExtra("ViewMode", ActivityViewMode.ADD_NEW);
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
            }
        });

        mEmptyListView = this.findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.explanationListView);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRefresh = (SwipeRefreshLayout) this.findViewById(R.id.pullToRefresh);
        mRefresh.setOnRefreshListener(onRefreshListener);

        searchExplanations();
    }

    @Override
    public void Searching() {
        searchExplanations();
    }

    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The query runs synchronously, so the spinner can be cleared as soon as the list has
            // been rebuilt.
            searchExplanations();
            mRefresh.setRefreshing(false);
        }
    };

    private void searchExplanations(){
        StcExplanationResource stcExplanationResource = new StcExplanationResource();

        // The trailing false and "" arguments are passed as fixed values on every search, and the
        // cast requires the resource to return an ArrayList.
        ArrayList<StcExplanation> results = (ArrayList<StcExplanation>) stcExplanationResource.
                getStcExplanationsBySearchFilter(levelHandler.getSelectedLevel(),
                        SearchTextBox.getQuery().toString(),
                        getAuthModel().getCurrentUserid(),
                        false,
                        ""
        );

        // A new adapter is created on every search instead of updating the old one, and a fresh
        // empty-list observer is registered on each.
        StcExplanationListAdapter mStcExplanationListAdapter = new StcExplanationListAdapter(this, results);
        // Single mode of the swipe library lets only one row be swiped open at a time.
        mStcExplanationListAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mStcExplanationListAdapter);

        mStcExplanationListAdapter.registerAdapterDataObserver(new RecyclerViewEmptyObserver(mRecyclerView, mEmptyListView, getString(R.string.stc_explanation_no)));

        TextView emptyListMessage = (TextView) mEmptyListView.findViewById(R.id.empty_list_message);
        // The message is hidden first and shown again only for zero results, so an earlier empty
        // search does not leave it visible.
        emptyListMessage.setVisibility(View.GONE);

        if (results.size() < 1) {
            emptyListMessage.setText(R.string.stc_explanation_no);
            emptyListMessage.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with starting the study centre main screen, kept out
        // of the back stack by NO_HISTORY.
        Intent i = new Intent(StcExplanationsActivity.this, StudyCentreMainActivity.class);
        i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
    }
}
