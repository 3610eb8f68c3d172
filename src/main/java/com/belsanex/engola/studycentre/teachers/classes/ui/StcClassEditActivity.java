/*
 * Creates a new class or edits an existing one for the current user, with the mode taken from the
 * "ViewMode" intent extra. onCreate reads the school code and privacy flag, then initUi binds the
 * views, loads the class in edit mode and fills the fixed school field. The save listener takes
 * one of two paths. For a new class it builds a StcClass, inserts it locally, gives it a simple
 * code, saves it and registers that code with Firebase. For an existing class it updates three
 * fields of the loaded class and saves it. Save, cancel and back all end in navigateToClassList,
 * which reopens the class list for the same school and finishes this screen.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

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
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.ImageHelper;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.local.StcSchoolResource;

public class StcClassEditActivity extends MasterActivity {
    ImageView mSaveBtn;
    ImageView mCancelBtn;
    ImageView mRemoveBtn;
    /**
     * Read from the intent in initUi. The save handler takes the new-class path only when this is
     * ADD_NEW, and every other value goes to the edit path.
     */
    ActivityViewMode mViewMode;
    TextView mLblClassname;
    EditText mClassName;
    EditText mClassDescr;
    EditText schoolText;
    Switch mClassAvailability;
    Switch mClassIsPublic;
    Boolean isPrivate;

    String mSchoolCode;
    String mClassCode;
    /**
     * Loaded only in edit mode. The edit path of the save handler writes to this object and saves
     * it.
     */
    StcClass mClass;
    /**
     * Set by setupSchoolSpinner from mSchoolCode. A save stores this school's code, not the text
     * shown in schoolText.
     */
    StcSchool selectedSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is placed into frameLayout from MasterActivity, so the views looked up in
        // initUi exist only after this call.
        getLayoutInflater().inflate(R.layout.stc_class_edit, frameLayout);

        super.initToolbar(getString(R.string.stc_class_edit_title), true);

        mSchoolCode = getIntent().getStringExtra("schoolCode");
        // The flag defaults to true when the "private" extra is missing, so a new class then
        // starts with the public switch off.
        isPrivate = getIntent().getBooleanExtra("private", true);

        initUi();
    }

    private void initUi() {
        mClassName = (EditText) findViewById(R.id.classname);
        mClassDescr = (EditText) findViewById(R.id.class_description);
        schoolText = (EditText) findViewById(R.id.selectedSchool);
        mClassAvailability = (Switch) findViewById(R.id.class_available);
        mClassIsPublic = (Switch) findViewById(R.id.class_public);
        mLblClassname = (TextView) findViewById(R.id.lbl_classname);

        mSaveBtn = (ImageView) findViewById(R.id.save_button);
        mSaveBtn.setOnClickListener(onSaveBtnClick);

        mCancelBtn = (ImageView) findViewById(R.id.cancel_button);
        mCancelBtn.setOnClickListener(onCancelBtnClick);

        Intent intent = getIntent();
        mViewMode = (ActivityViewMode) intent.getSerializableExtra("ViewMode");

        // Edit mode hides the name and public flag because the edit path of the save handler never
        // writes them. The class is looked up by its code together with the current user's id.
        if (mViewMode == ActivityViewMode.EDIT) {
            mLblClassname.setVisibility(View.GONE);
            mClassName.setVisibility(View.GONE);

            mClassIsPublic.setVisibility(View.GONE);
            TextView mLblIsPublic = (TextView) findViewById(R.id.lblIsPublic);
            mLblIsPublic.setVisibility(View.GONE);

            mClassCode = intent.getStringExtra("classCode");

            StcClassResource classRes = new StcClassResource();
            mClass = classRes.getClassByCode(mClassCode, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            super.setHeaderTitle(mClass.getTitle());

            mClassDescr.setText(mClass.getDescript());
            mClassAvailability.setChecked(mClass.getIsAvailable());

            TextView connectionValueTv = (TextView) findViewById(R.id.connectionsValue);
            connectionValueTv.setText(String.valueOf(mClass.getConnections()));

            // The connection code label, the code text and the QR image are shown only when the
            // class already has a non-empty simple code. Otherwise they keep the visibility set in
            // the layout.
            if (null != mClass.getSimpleCode() && !mClass.getSimpleCode().isEmpty()) {
                TextView lblConnectionCodeTv = (TextView) findViewById(R.id.lblConnectionCode);
                lblConnectionCodeTv.setVisibility(View.VISIBLE);

                TextView connectionCodeText = (TextView) findViewById(R.id.connectionCode);
                connectionCodeText.setVisibility(View.VISIBLE);
                connectionCodeText.setText(mClass.getSimpleCode());

                ImageView qrCode = (ImageView) findViewById(R.id.qrCode);
                qrCode.setVisibility(View.VISIBLE);
                qrCode.setImageBitmap(ImageHelper.getQrCodeByString(mClass.getSimpleCode()));
            }
        } else {
            // For a new class the public switch is the inverse of the private flag; for example,
            // private=true gives an unchecked switch.
            mClassIsPublic.setChecked(!isPrivate);
        }

        // This runs in both modes, so mSchoolCode must name a school in the local store.
        setupSchoolSpinner();
    }


    /**
     * The school comes only from the intent. The field shows the school's name and is disabled, so
     * the school cannot be changed on this screen.
     */
    private void setupSchoolSpinner() {
        StcSchoolResource classRes = new StcSchoolResource();
        selectedSchool = classRes.getStcSchoolByCode(mSchoolCode);
        schoolText.setText(selectedSchool.getSchoolName());
        schoolText.setEnabled(false);
    }


    @Override
    public void onBackPressed() {
        // Back behaves the same as the cancel button.
        navigateToClassList();
    }


    private View.OnClickListener onSaveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only a new class has to pass the name and school checks; edit mode skips both.
            if (mViewMode == com.belsanex.engola.common.bll.ActivityViewMode.ADD_NEW) {
                //Initialize Class Settings
                String generatedCode = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId() + "_" + mClassName.getText().toString().toUpperCase().replace(" ", "");
                // The code built above is the user id, an underscore and the name upper-cased with
                // spaces removed. For example, user "u7" and name "Math 1" give "u7_MATH1".
                String title = mClassName.getText().toString();
                if (title.isEmpty()) {
                    DialogHelper.showSweetDialog(StcClassEditActivity.this, SWEET_ALERT_LEVEL.INFO, "You have to add a name!");
                    return;
                }
                String descr = mClassDescr.getText().toString();

                // schoolText is filled by setupSchoolSpinner, so this check fails only when the
                // school's name is empty.
                if (schoolText.getText() == null || schoolText.getText().toString().isEmpty()) {
                    DialogHelper.showSweetDialog(StcClassEditActivity.this, SWEET_ALERT_LEVEL.INFO, "You have to choose a School!");
                    return;
                }
                String schoolCode = selectedSchool.getCode();
                Boolean isAvailable = mClassAvailability.isChecked();
                Boolean isPublic = mClassIsPublic.isChecked();
                // The creation timestamp holds the date, the time to the second and a zone offset
                // such as +0100.
                String currentDateTime = GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z");

                StcClass sc = new StcClass();
                sc.setClassId(null);
                // The stored title only has its first letter upper-cased, while the code built
                // above upper-cases the whole name.
                sc.setTitle(StringHelper.toUpperCaseFirst(title));
                sc.setCode(generatedCode);
                sc.setDescript(descr);
                sc.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                sc.setSchoolCode(schoolCode);
                sc.setIsPublic(isPublic);
                sc.setIsAvailable(isAvailable);
                sc.setCreateDate(currentDateTime);
                // This must come after setUserId, because createSimpleCode reads the user id. The
                // class id is the one the local insert gives; sc.save() below then updates that row.
                sc.setClassId((int) sc.getResource().insert(sc));
                // The simple code is built after the insert so that it can include the new class
                // id. Connections start at zero.
                sc.setSimpleCode(createSimpleCode(sc));
                sc.setConnections(0);

                if (null != title && !title.equals("")) {
                    try {
                        // The class is saved before its simple code is sent to Firebase. If either
                        // call throws, the error is logged, the class is shown in a long toast and
                        // the screen stays open.
                        sc.save();

                        StcClassFirebaseResource firebaseResource = new StcClassFirebaseResource();
                        firebaseResource.createSimpleCode(sc);

                        Toast.makeText(mContext, R.string.app_user_profile_save_success_message, Toast.LENGTH_SHORT).show();
                        navigateToClassList();
                    } catch (Exception ex) {
                        Log.e("EngolaLog", "Class saving error", ex);
                        Toast.makeText(mContext, sc.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Missing class name!", Toast.LENGTH_LONG).show();
                }
            } else {
                // Edit mode changes only the description, school code and availability. The title,
                // code and public flag keep their stored values.
                mClass.setDescript(mClassDescr.getText().toString());
                mClass.setSchoolCode(selectedSchool.getCode());
                mClass.setIsAvailable(mClassAvailability.isChecked());

                try {
                    mClass.save();
                    Toast.makeText(mContext, R.string.app_user_profile_save_success_message, Toast.LENGTH_SHORT).show();
                    navigateToClassList();
                } catch (Exception ex) {
                    Log.e("EngolaLog", "Class update error.", ex);
                    Toast.makeText(mContext, mClass.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private View.OnClickListener onCancelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigateToClassList();
        }
    };

    /**
     * The code joins the first two characters of the user id, the class id, the app live date
     * value and the two characters before the last character of the user id. For user id "abcdef"
     * and class id 7 that gives "ab" + "7" + live date + "de". The user id must be at least three
     * characters long, or substring throws.
     */
    private String createSimpleCode(StcClass sc) {
        String code = sc.getUserId().substring(0, 2) + sc.getClassId() + String.valueOf(GlobalFunctions.getAppLiveDate()) + sc.getUserId().substring(sc.getUserId().length() - 3, sc.getUserId().length() - 1);

        return code;
    }

    /**
     * This is the common exit for save, cancel and back. The class list opens for the same school
     * with FLAG_ACTIVITY_NO_HISTORY, so it is not kept in the back stack once the user leaves it,
     * and finish removes this screen.
     */
    private void navigateToClassList() {
        //Go to class list view.
        Intent intent = new Intent(StcClassEditActivity.this, StcClassesActivity.class);
        intent.putExtra("schoolCode", mSchoolCode);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);

        finish();
    }
}
