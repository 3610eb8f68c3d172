/*
 * Shows the lessons of one class to a learner. The class is loaded from the local store using the
 * "classCode" extra, and its title becomes the toolbar title. Searching builds the list from the
 * inherited level selection and search box. It is called once at the end of onCreate and is an
 * override of a MasterActivity method. Back opens the learner's class list without keeping it in
 * history and closes this screen.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.daimajia.swipe.util.Attributes;
import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.belsanex.engola.studycentre.users.classes.bll.StcLessonsForUserListAdapter;

import java.util.ArrayList;

public class StcClassLessonsForUsersActivity extends MasterActivity {
    private RecyclerView mRecyclerView;
    private String mClassCode;
    /**
     * Loaded once in onCreate; its code and owner id are handed to every adapter Searching builds.
     */
    private StcClass mStcClass;

    /**
     * Activity onCreate Method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_lessons_for_user, frameLayout);

        // Searching reads the inherited SearchTextBox and levelHandler, so they must be ready
        // before the first call at the end of onCreate.
        super.initSearchControl(false, true);

        mClassCode = getIntent().getStringExtra("classCode");
        // The class must already exist in the local store, since its title is read on the next
        // step without a null check.
        mStcClass = new StcClassResource().getClassByCode(mClassCode);

        super.initToolbar(mStcClass.getTitle(), true);

        mRecyclerView = (RecyclerView) findViewById(R.id.lessonListView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that item changes do not change its own size, so it skips
        // re-measuring itself on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only logs scroll-state changes at error level; onScrolled just defers to the base
        // behaviour.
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

        // Now load the lessons of the class.
        Searching();
    }

    @Override
    public void Searching() {
        // The cast assumes the resource returns an ArrayList; any other List type would throw
        // ClassCastException here.
        ArrayList<StcLesson> list  = (ArrayList<StcLesson>)
                new StcLessonResource()
                        .getStcLessonByClassCodeAndLevelAndSearchFilter(
                                mClassCode, levelHandler.getSelectedLevel(), SearchTextBox.getQuery().toString(), true);

        // Builds a new adapter on every search, passing the class code and the class owner's user
        // id for each lesson row.
        StcLessonsForUserListAdapter adapter = new StcLessonsForUserListAdapter(this, list, mStcClass.getCode(), mStcClass.getUserId());
        // Single mode in the swipe library lets only one row be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StcClassesForUserActivity.class);
        // With NO_HISTORY the class list is dropped from the back stack as soon as the user leaves
        // it. The OR keeps any flags the intent already carries.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        // Finished so that back from the class list does not return to this lesson screen.
        finish();
    }
}
