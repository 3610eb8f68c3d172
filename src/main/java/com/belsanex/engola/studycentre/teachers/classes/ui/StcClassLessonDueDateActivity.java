/*
 * Opens the due date editor for one lesson of a class, with the lesson title as the toolbar title.
 * onCreate loads the class by the "classCode" extra and the current user's connection between that
 * class and the lesson given by the "code" extra. It then hands that connection to
 * StcClassLessonDueDateAdapter. Back opens the class lessons screen for the same class.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassLessonDueDateAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassLessonConnectionResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;

public class StcClassLessonDueDateActivity extends MasterActivity {
    private String classCode;
    /**
     * Kept so that back navigation can pass the whole class to the lessons screen.
     */
    private StcClass stcClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_lesson_due_edit, frameLayout);

        String lessonTitle = getIntent().getStringExtra("lessonTitle");

        super.initToolbar(lessonTitle, true);

        String code = getIntent().getStringExtra("code");
        classCode = getIntent().getStringExtra("classCode");

        StcClassResource stcClassResource = new StcClassResource();
        stcClass = stcClassResource.getClassByCode(classCode);

        // getConnection reads classCode, so classCode must be set before this call.
        StcClassLessonConnection connection = getConnection(code);

        StcClassLessonDueDateAdapter stcClassLessonDueDateAdapter = new StcClassLessonDueDateAdapter(this, this, connection);
    }

    private StcClassLessonConnection getConnection(String code) {
        StcClassLessonConnectionResource classLessonConnectionResource = new StcClassLessonConnectionResource();
        // The lookup key is the current user id, the class code and the lesson code.
        StcClassLessonConnection connection = classLessonConnectionResource.getStcClassLessonConnectionByUserIdClassCodeLesson(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), classCode, code);

        return connection;
    }

    /**
     * Back starts the lessons screen without calling finish, so this screen stays in the back
     * stack beneath it.
     */
    private void navigationToClassLessons() {
        Intent intent = new Intent(mContext, StcClassLessonsActivity.class);
        intent.putExtra("selectedClass", stcClass);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        navigationToClassLessons();
    }
}
