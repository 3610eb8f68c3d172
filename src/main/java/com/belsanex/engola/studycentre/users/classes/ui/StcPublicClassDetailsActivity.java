/*
 * Shows the details of one class received as a serializable extra. The title, creation date and
 * description are set immediately from that object. The teacher's name and mood and the lesson
 * count come from two background tasks. Their results are not passed to the callbacks but read
 * from shared GlobalVariables fields on the UI thread once each task completes. Without the extra,
 * nothing is filled in.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.firebase.AppUserSyncTask;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.users.classes.dll.resource.StcLessonSyncTask;

public class StcPublicClassDetailsActivity extends MasterActivity {

    private StcClass stcClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Inflate the layout
        this.getLayoutInflater().inflate(R.layout.stc_public_class_details, frameLayout);

        super.initToolbar(this.getString(R.string.stc_public_class_details_activity_title), true);

        // The key "stcClass" must match the one the sender used; otherwise the value is null.
        stcClass = (StcClass) this.getIntent().getSerializableExtra("stcClass");

        // When the extra is absent, initUi is skipped and the layout keeps whatever the layout
        // file shows.
        if(stcClass != null) {
            this.initUi();
        }
    }

    private void initUi() {

        // Sync Teacher info
        AppUserSyncTask theTeacherTask = new AppUserSyncTask(
                stcClass.getUserId(), new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                // The UI update is posted to the main thread, because views may only be changed
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.classTeacher))
                                .setText(GlobalVariables.TEMP_TEACHER.getUsername());

                        ((TextView) findViewById(R.id.classTeacherMood))
                                .setText(GlobalVariables.TEMP_TEACHER.getMood());
                    }
                });
            }
        });
        // The teacher task and the lesson task below run independently, so either may finish
        // first.
        theTeacherTask.execute();

        // Set Class title
        ((TextView) findViewById(R.id.classTitleValue)).setText(stcClass.getTitle());

        // Set Class create date
        ((TextView) findViewById(R.id.classCreationDateValue)).setText(
                GlobalFunctions.convertDateTimeByFormat(stcClass.getCreateDate(),
                        "yyyy-MM-dd HH:mm:ss Z", "dd-LLL-yyyy"));

        // Set Class description
        ((TextView) findViewById(R.id.classDescriptionValue)).setText(stcClass.getDescript());

        // Sync and set how many class lessons
        StcLessonSyncTask theLessonSyncTask = new StcLessonSyncTask(
                stcClass.getUserId(), stcClass.getCode(), new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                // The lesson count is read from a shared static field that the sync task is
                // expected to have filled before it completes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.classLessonsValue)).setText(
                                String.valueOf(GlobalVariables.COUNT_OF_LESSONS_BY_UID_AND_CLASS_CODE));
                    }
                });
            }
        });
        theLessonSyncTask.execute();
    }
}
