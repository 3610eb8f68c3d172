/*
 * Shows the signed-in teacher's lessons in a list that reloads when a search runs or the user
 * pulls to refresh. onCreate sets up the views, reads the functionality mode and the selected
 * class from the launching intent, then runs Searching once. The add button and back navigation
 * both pass those values on to the next screen. The functionality value also picks where back
 * goes: 2 returns to the class lessons screen, and any other value goes to the study centre main
 * screen.
 */
package com.belsanex.engola.studycentre.teachers.lesson.ui;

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
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.RecyclerViewEmptyObserver;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassLessonsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;

import java.util.ArrayList;

/**
 * * This class is responsible for the user teacher lessons list.
 */
public class StcLessonsActivity extends MasterActivity {
    /**
     * Class from the launching intent, passed unchanged to the lesson editor and to the class
     * lessons screen; null when the intent has no such extra.
     */
    public StcClass selectedClass;
    private ImageView mAddButton;
    private View mEmptyListView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Screen mode from the intent, 1 when absent; passed to the adapter, the editor and the
     * back-navigation choice.
     */
    private Integer functionality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_lessons, frameLayout);
        //TOOLBAR INITIALIZATION
        super.initToolbar(getString(R.string.stc_lessions_title), true);
        super.initSearchControl(false, true, true);
        mEmptyListView = findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.lessonListView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAddButton = (ImageView) findViewById(R.id.add_button);
        mAddButton.setOnClickListener(onAddLessonButtonClick);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        mRefresh.setOnRefreshListener(onRefreshListener);
        // Read before Searching below, because Searching hands functionality to the new adapter.
        functionality = getIntent().getIntExtra("functionality", 1);
        selectedClass = (StcClass) getIntent().getSerializableExtra("selectedClass");
        Searching();
    }

    private View.OnClickListener onAddLessonButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(StcLessonsActivity.this, StcLessonEdit.class);
            intent.putExtra("functionality", functionality);
            intent.putExtra("selectedClass", selectedClass);
            // Starts the editor as no-history, so it leaves no back-stack entry once the user
            // moves away from it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    };
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Searching();
            // Searching loads synchronously, so the spinner can be cleared as soon as it returns.
            mRefresh.setRefreshing(false);
        }
    };

    @Override
    public void Searching() {
        // allList uses a fixed level argument and an empty query, and only its size is used: it
        // decides whether the empty-list message is shown. The filtered list below is what the
        // adapter displays.
        ArrayList<StcLesson> allList = new StcLessonResource().getStcLessonsBySearchFilter("–", "", GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        ArrayList<StcLesson> list = new StcLessonResource().getStcLessonsBySearchFilter(levelHandler.getSelectedLevel(), SearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // Each search builds a new adapter and registers a new empty-view observer on it; Single
        // mode allows only one row's swipe layout to be open at a time.
        StcLessonListAdapter mAdapter = new StcLessonListAdapter(this, list, functionality);
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.registerAdapterDataObserver(new RecyclerViewEmptyObserver(mRecyclerView, mEmptyListView, getString(R.string.stc_lesson_no)));
        TextView emptyMessage = (TextView) mEmptyListView.findViewById(R.id.empty_list_message);
        // Hidden first so the state left by an earlier search does not linger; shown again only
        // when allList has no lessons.
        emptyMessage.setVisibility(View.GONE);
        if (allList.size() < 1) {
            emptyMessage.setText(R.string.stc_lesson_no);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling is not called; each branch starts a new screen instead, and
        // the class is passed only when returning to the class lessons screen.
        if (functionality.equals(2)) {
            Intent intent = new Intent(StcLessonsActivity.this, StcClassLessonsActivity.class);
            intent.putExtra("selectedClass", selectedClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | intent.getFlags());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, StudyCentreMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | intent.getFlags());
            startActivity(intent);
        }
    }
}
