/*
 * Lets the user switch between student and teacher mode by tapping one of two images, and stores
 * the choice as the isTeacher flag on GlobalVariables.APP_GLOBAL_CURRENT_USER (1 for teacher, 0
 * for student). The container of the chosen mode gets colorPrimary and the other gets grayBgColor.
 * On creation, the highlight follows the current flag. Teacher mode is applied only if getAppUser
 * reports a teacher, while student mode is always applied.
 */
package com.belsanex.engola.menu.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;

public class UserModeSwitchActivity extends MasterActivity {

    /**
     * The backgrounds of these containers show which mode is selected.
     */
    LinearLayout studendModeContainer;
    LinearLayout teacherModeContainer;

    /**
     * Tapping one of these images selects its mode.
     */
    ImageView studendMode;
    ImageView teacherMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.menu_settings_user_mode_switch, frameLayout);

        super.initToolbar(getString(R.string.user_mode_switch_activity_title), true);

        this.studendModeContainer = (LinearLayout) findViewById(R.id.student_mode_container);
        this.teacherModeContainer = (LinearLayout) findViewById(R.id.teacher_mode_container);

        this.studendMode = (ImageView) findViewById(R.id.student_mode);
        this.teacherMode = (ImageView) findViewById(R.id.teacher_mode);

        this.teacherMode.setOnClickListener(onTeacherModeClick);
        this.studendMode.setOnClickListener(onStudentModeClick);

        // If the flag is 1 but getAppUser is not a teacher, setTeacherMode returns early and
        // neither container is highlighted.
        if (GlobalVariables.APP_GLOBAL_CURRENT_USER.getIsTeacher() == 1){
            this.setTeacherMode();
        } else{
            this.setStundentMode();
        }
    }

    private View.OnClickListener onTeacherModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setTeacherMode();
        }
    };

    private View.OnClickListener onStudentModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setStundentMode();
        }
    };

    private void setTeacherMode(){
        // The teacher flag is set only for a user that getAppUser reports as a teacher. Otherwise
        // neither the highlight nor the flag changes.
        if (getAppUser().getIsTeacher() != 1) {
            return;
        }
        GlobalVariables.APP_GLOBAL_CURRENT_USER.setIsTeacher(1);
        teacherModeContainer.setBackgroundResource(R.color.colorPrimary);
        studendModeContainer.setBackgroundResource(R.color.grayBgColor);
    }

    /**
     * Applies without any check, sets the flag to 0 and moves the highlight to the student
     * container.
     */
    private void setStundentMode(){
        GlobalVariables.APP_GLOBAL_CURRENT_USER.setIsTeacher(0);
        studendModeContainer.setBackgroundResource(R.color.colorPrimary);
        teacherModeContainer.setBackgroundResource(R.color.grayBgColor);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back starts DashboardActivity and the mode flag keeps whatever
        // was last chosen.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
    }
}
