package com.belsanex.engola.studycentre.teachers.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassSchoolListActivity;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.local.StcSchoolResource;

/**
 * Creates a school, or edits the description and availability of an existing one.
 */
public class StcSchoolEdit extends MasterActivity {

    // UI variables
    ImageView mCancelBtn;
    ImageView mSaveBtn;
    ImageView mRemoveBtn;
    EditText mSchoolName;
    EditText mSchoolDescr;
    Switch mSchoolAvailability;
    TextView mLblSchoolname;

    // Data
    StcSchool mSchool;

    //determine how to navigate to back list
    Integer mFunctionality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A - add child view to content
        getLayoutInflater().inflate(R.layout.stc_school_edit, frameLayout);
        super.initToolbar(getString(R.string.create_a_school));

        // 1 returns to StcSchoolList. Any other value returns to StcClassSchoolListActivity.
        mFunctionality = getIntent().getIntExtra("functionality", 1);

        initUi();
        initData();

    }

    //region UI Section

    private void initUi() {
        mSchoolName = (EditText) findViewById(R.id.schoolname);
        mSchoolDescr = (EditText) findViewById(R.id.school_description);
        mSchoolAvailability = (Switch) findViewById(R.id.school_available);
        mLblSchoolname = (TextView) findViewById(R.id.lbl_schoolname);
        mSaveBtn = (ImageView) findViewById(R.id.save_button);
        mSaveBtn.setOnClickListener(onSaveBtnClick);
        mCancelBtn = (ImageView) findViewById(R.id.cancel_button);
        mCancelBtn.setOnClickListener(onCancelBtnClick);
        mRemoveBtn = (ImageView) findViewById(R.id.delete_button);
        mRemoveBtn.setOnClickListener(onRemoveBtnClick);

    }

    /**
     * Method for initialize data into ui
     */
    private void initData() {
        // B - get previous Intent data, and show in UI
        Integer StcSchoolId = getIntent().getIntExtra("StcSchoolId", -1);

        // check if it is edit or create mode
        if (StcSchoolId > 0) {
            // The name is hidden on edit because the code is derived from it at creation. Both
            // stay fixed afterwards.
            mSchoolName.setVisibility(View.GONE);
            mLblSchoolname.setVisibility(View.GONE);

            // get specific school from database by school id
            mSchool = new StcSchoolResource().getStcSchoolById(StcSchoolId);
            super.initToolbar(mSchool.getSchoolName());
            // set data into UI
            mSchoolDescr.setText(mSchool.getDescript());
            mSchoolAvailability.setChecked(mSchool.getIsAvailable());
        } else {
            // Create mode has no stored school, and onRemoveBtnClick dereferences mSchool, so the
            // delete button must stay hidden here.
            mRemoveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Save button click event
     */
    private View.OnClickListener onSaveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // set current datetime
            String StcSchoolCreateDate = GlobalFunctions.getCurrentDateTime();

            // get data from screen
            String StcSchoolDescr = mSchoolDescr.getText().toString();
            Boolean StcSchoolAvailability = mSchoolAvailability.isChecked();
            String StcSchoolCode = "";
            String StcSchoolName = "";

            // we have mSchool != null when updating school
            if (mSchool != null) {
                // Editing keeps the stored code, name and create date. Only description and
                // availability change.
                StcSchoolCode = mSchool.getCode();
                StcSchoolName = mSchool.getSchoolName();
                StcSchoolCreateDate = mSchool.getCreateDate();
            } else {
                if (mSchoolName.getText().toString().isEmpty()) {
                    mSchoolName.setError(getString(R.string.app_login_error_name_is_required));
                    return;
                }
                // The code is the name upper-cased with spaces removed, e.g. "Green Hill" becomes
                // "GREENHILL". Names that differ only in case or spaces give the same code.
                StcSchoolCode = mSchoolName.getText().toString().toUpperCase().replace(" ", "");
                StcSchoolName = StringHelper.toUpperCaseFirst(mSchoolName.getText().toString());
            }

            // create school type and set its values
            StcSchool School = new StcSchool();
            School.setCode(StcSchoolCode);
            School.setSchoolName(StcSchoolName.substring(0, 1).toUpperCase() + StcSchoolName.substring(1));
            School.setDescript(StcSchoolDescr);
            School.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            School.setIsAvailable(StcSchoolAvailability);
            School.setCreateDate(StcSchoolCreateDate);
            // Stays null for a new school and is replaced by the stored id on edit.
            School.setSchoolId(null);

            if (mSchool != null) {
                School.setSchoolId(mSchool.getSchoolId());
            }

            // update into database
            try {
                School.save();
                // print success message to user
                Toast.makeText(mContext, R.string.app_user_profile_save_success_message, Toast.LENGTH_SHORT).show();

                // navigate to school list
                navigateToSchoolList();

            } catch (Exception e) {
                Log.e("EngolaLog", e.getLocalizedMessage(), e);
                // The failure message shows the school values that were being saved.
                Toast.makeText(mContext, School.toString(), Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Remove school click event
     */
    private View.OnClickListener onRemoveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // remove school from database
            mSchool.delete();

            // return to school list
            navigateToSchoolList();
        }
    };

    /**
     * Cancel button click event
     */
    private View.OnClickListener onCancelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // navigate to school list
            navigateToSchoolList();

        }
    };
    //endregion

    //region Navigation
    @Override
    public void onBackPressed() {
        // Back always goes to the school list chosen by mFunctionality instead of the default back
        // action.
        navigateToSchoolList();
    }

    /**
     * Navigate to school list after operation success
     */
    private void navigateToSchoolList() {

        // this will decide which school list to open
        Intent intent = new Intent(this, (mFunctionality.equals(Integer.valueOf(1))) ? StcSchoolList.class : StcClassSchoolListActivity.class);
        // The list opened here is not kept in the back stack. finish() also drops this editor, so
        // back cannot return to it.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
    //endregion

}
