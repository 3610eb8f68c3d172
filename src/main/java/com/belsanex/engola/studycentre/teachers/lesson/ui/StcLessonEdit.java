/*
 * Creates or edits a teacher's lesson. A positive "StcLessonId" extra loads that lesson, hides the
 * name input and prefills the form; otherwise the screen starts empty with the delete button
 * hidden. Saving builds a fresh StcLesson from the form. For an existing lesson it keeps the
 * stored title, create date and id, derives a code from user id and title, and saves only if code,
 * title and description are non-empty. Every exit goes through navigateToList, which returns to
 * StcLessonsActivity carrying functionality and the selected class.
 */
package com.belsanex.engola.studycentre.teachers.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;

public class StcLessonEdit extends MasterActivity {

    EditText mLessonName;
    TextView mLblLessonname;
    Switch mLessonAvailability;
    Switch mIsTest;
    EditText mLessonDescr;
    ImageView mSaveBtn;
    ImageView mCancelBtn;
    ImageView mRemoveBtn;
    StcLesson mLesson;
    Integer functionality;
    StcClass selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_lesson_edit, frameLayout);

        super.initLevelChooser(false,false,false,true);

        // Both extras are kept only to be handed back to the lessons list when this screen closes.
        functionality = getIntent().getIntExtra("functionality", 1);
        selectedClass = (StcClass) getIntent().getSerializableExtra("selectedClass");

        // Views and listeners must exist before initData fills them; the test-switch listener is
        // attached here too.
        initUi();

        initData();
    }

    private void initUi() {
        mLessonName = (EditText) super.findViewById(R.id.lessonname);

        mLessonDescr = (EditText) super.findViewById(R.id.lesson_description);

        mLessonAvailability = (Switch) super.findViewById(R.id.lesson_available);

        mIsTest = (Switch) super.findViewById(R.id.isTest);

        mLblLessonname = (TextView) super.findViewById(R.id.lbl_lessonname);

        mSaveBtn = (ImageView) super.findViewById(R.id.save_button);
        mSaveBtn.setOnClickListener(onSaveBtnClick);

        mCancelBtn = (ImageView) super.findViewById(R.id.cancel_button);
        mCancelBtn.setOnClickListener(onCancelBtnClick);

        mRemoveBtn = (ImageView) super.findViewById(R.id.delete_button);
        mRemoveBtn.setOnClickListener(onRemoveBtnClick);

        // The listener is attached before initData sets the switch. If loading a test lesson
        // changes the switch state, the info dialog also appears on open.
        mIsTest.setOnCheckedChangeListener(onIsTestCheckChange);
    }

    private void initData() {
        // A missing extra gives -1. Any value of zero or below is treated as creating a new
        // lesson.
        Integer lId = getIntent().getIntExtra("StcLessonId", -1);

        if (lId > 0) {

            // An existing lesson's title cannot be changed, so the name input and its label are
            // hidden. Save reuses the stored title.
            mLessonName.setVisibility(View.GONE);
            mLblLessonname.setVisibility(View.GONE);

            StcLessonResource lessonResource = new StcLessonResource();
            mLesson = lessonResource.getStcLessonById(lId);
            // If no lesson matches the id, the screen goes straight back to the list.
            // navigateToList also finishes this activity.
            if (mLesson == null) {
                navigateToList();
            }
            else {

                String title = mLesson.getTitle();
                super.initToolbar(title, true);

                String descr = mLesson.getDescript();

                Boolean isAvailable = mLesson.getIsAvailable();

                mLessonDescr.setText(descr);

                mLessonAvailability.setChecked(isAvailable);

                // For a test lesson, the description and test switch are disabled, so the lesson
                // can be viewed but not switched back.
                if (mLesson.getIsTest()){
                    mLessonName.setEnabled(false);
                    mLessonDescr.setEnabled(false);
                    mIsTest.setEnabled(false);
                }
                mIsTest.setChecked(mLesson.getIsTest());
                // The level chooser is preset from the lesson's stored levels.
                super.levelHandler.setLevelButtons(mLesson.getLevels());

            }
        }
        else {
            super.initToolbar(getString(R.string.stc_lessions_list_title), true);
            // A lesson that does not exist yet cannot be removed, so the delete button is hidden.
            mRemoveBtn.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onSaveBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String created = GlobalFunctions.getCurrentDateTime();
            String newLessonName = null;

            String newDescription = mLessonDescr.getText().toString();

            Boolean newAvailable = mLessonAvailability.isChecked();

            Boolean newIsTest = mIsTest.isChecked();

            String levels = levelHandler.getSelectedLevel();

            // For an existing lesson, the title and the original create date are kept; for a new
            // one, the typed name and the current time are used.
            if (mLesson != null) {
                newLessonName = mLesson.getTitle();
                created = mLesson.getCreateDate();
            }
            else
                newLessonName = mLessonName.getText().toString();

            // Example: user id 7 and name "my lesson" give the code "7_MYLESSON". Only plain
            // spaces are removed, so other whitespace stays in the code.
            String lessonCode = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId() + "_" + newLessonName.toUpperCase().replace(" ", "");

            StcLesson lesson = new StcLesson();
            lesson.setCode(lessonCode);
            lesson.setTitle(StringHelper.toUpperCaseFirst(newLessonName));
            lesson.setDescript(newDescription);
            lesson.setLevels(levels);
            lesson.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            lesson.setIsAvailable(newAvailable);
            lesson.setIsTest(newIsTest);
            lesson.setCreateDate(created);
            lesson.setLessonId(null);

            // The id stays null for a new lesson; otherwise it is the loaded lesson's id.
            if (mLesson != null)
                lesson.setLessonId(mLesson.getLessonId());

            try {
                // Example: an empty name gives the code "7_", which passes, but the empty title
                // blocks the save and shows the error dialog.
                if (!anyEmptyField(lesson)){
                    lesson.save();
                    Toast.makeText(mContext, R.string.app_user_profile_save_success_message, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
                else {
                    DialogHelper.showSweetDialog(StcLessonEdit.this, SWEET_ALERT_LEVEL.ERROR, getResources().getString(R.string.error_empty_field));
                }
            } catch (Exception e) {
                Log.e("EngolaLog", e.getLocalizedMessage(), e);
                // On a failure, the error is logged and the lesson's string form is shown to the
                // user.
                Toast.makeText(mContext, lesson.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };


    private View.OnClickListener onRemoveBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Reachable only when editing, because the button is hidden for new lessons.
            mLesson.delete();

            navigateToList();
        }
    };

    private View.OnClickListener onCancelBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            onBackPressed();
        }
    };

    private CompoundButton.OnCheckedChangeListener onIsTestCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                // Only switching the test flag on shows the info message; switching it off shows
                // nothing.
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.stc_lesson_is_test_switch_message));
            }
        }
    };

    private boolean anyEmptyField(StcLesson item) {
        boolean result = false;
        // Only exact empty strings count. A description made only of spaces passes this check.
        result = item.getCode().equals("") || item.getTitle().equals("") ||
                item.getDescript().equals("");
        return result;
    }

    @Override
    public void onBackPressed() {
        if (functionality.equals(1)) {
            navigateToList();
        }
        else {
            navigateToList();
        }
    }


    private void navigateToList() {
        Intent detail = new Intent(this, StcLessonsActivity.class);
        // NO_HISTORY keeps the list screen off the back stack once the user leaves it. finish()
        // then closes this editor.
        detail.setFlags(detail.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        detail.putExtra("functionality", functionality);
        detail.putExtra("selectedClass", selectedClass);
        startActivity(detail);
        finish();
    }
}
