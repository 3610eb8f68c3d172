/*
 * Lets a teacher create, edit or delete one explanation, which has a title, description, HTML
 * body, availability and levels. onCreate reads the mode and navigation context from the launching
 * intent. initUI then sets which fields show and, when editing, loads the stored record, and any
 * state handed back from the HTML editor screen is applied on top of that. The save listener
 * builds or updates the record from the form and persists it. Save, cancel, delete and back all
 * leave by starting either the lesson content screen or the explanations list, chosen by
 * fromLessonContent.
 */
package com.belsanex.engola.studycentre.teachers.explanation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.explanation.dll.entities.StcExplanation;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.local.StcExplanationResource;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentActivity;

public class StcExplanationActivity  extends MasterActivity {
    ImageView mSaveBtn;
    ImageView mCancelBtn;
    ImageView mRemoveBtn;
    ImageView mHtmlEditBtn;
    TextView mLblExplTitle;
    EditText mExplTitle;
    EditText mExplDescr;
    EditText mExplExplanation;
    Switch mExplAvailability;
    /**
     * Picks create or edit handling for the whole screen; read once from the ViewMode extra in
     * onCreate.
     */
    ActivityViewMode mViewMode;
    /**
     * The stored record being edited; it stays null in ADD_NEW mode and is what the edit-save and
     * delete paths change.
     */
    StcExplanation mExpl;
    /**
     * HTML body handed back in the result extra, or null when the screen was not opened from the
     * HTML editor; kept so saving can store it unchanged.
     */
    String explHtml;

    /**
     * Navigation context from the launcher, passed on unchanged when leaving for the lesson
     * content or HTML editor screens; functionality defaults to 1 when its extra is absent.
     */
    Integer functionality;
    Boolean fromLessonContent;
    StcClass selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_explanation_edit, frameLayout);
        super.initLevelChooser(false, false);
        super.initToolbar(getString(R.string.create_an_explanation_title), true);

        mSaveBtn = (ImageView)this.findViewById(R.id.save_button);
        mCancelBtn = (ImageView) this.findViewById(R.id.cancel_button);
        mRemoveBtn = (ImageView) this.findViewById(R.id.delete_button);
        mHtmlEditBtn = (ImageView) this.findViewById(R.id.html_edit_btn);
        mExplTitle = (EditText) this.findViewById(R.id.expl_title);
        // Title and description are prefilled from extras so values typed before opening the HTML
        // editor survive the round trip; on a fresh launch both extras are null, which leaves the
        // fields empty.
        mExplTitle.setText(getIntent().getStringExtra("explTitle"));
        mLblExplTitle = (TextView) this.findViewById(R.id.lbl_expl_title);
        mExplDescr = (EditText) this.findViewById(R.id.expl_description);
        mExplDescr.setText(getIntent().getStringExtra("explDescr"));
        mExplExplanation = (EditText) this.findViewById(R.id.expl_explanation);
        mExplAvailability = (Switch) this.findViewById(R.id.expl_available);

        mSaveBtn.setOnClickListener(onSaveBtnClick);
        mCancelBtn.setOnClickListener(onCancelBtnClick);
        mRemoveBtn.setOnClickListener(onRemoveBtnClick);
        mHtmlEditBtn.setOnClickListener(onHtmlEditBtnClick);


        Intent i = getIntent();
        mViewMode = (ActivityViewMode) i.getSerializableExtra("ViewMode");

        functionality = i.getIntExtra("functionality", 1);
        // getBooleanExtra always yields a value, so fromLessonContent is never null when
        // onBackPressed unboxes it.
        fromLessonContent = i.getBooleanExtra("fromLessonContent", false);
        selectedClass = (StcClass) i.getSerializableExtra("selectedClass");

        // Must run before the "result" check. In EDIT mode initData fills the explanation from the
        // stored record, and the editor's HTML, availability and levels below must overwrite it,
        // not the reverse.
        initUI();

        explHtml = i.getStringExtra("result");
        // A non-null result means this screen was reopened from the HTML editor; availability
        // falls back to true when its extra is missing.
        if (explHtml != null) {
            mExplExplanation.setText(Html.fromHtml(explHtml));
            mExplAvailability.setChecked(i.getBooleanExtra("explAvailable", true));
            super.SetLevelButtons(i.getStringExtra("explLevels"));
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing calls super here, so leaving always means starting either the lesson content
        // screen or the explanations list.
        if (fromLessonContent) {
            navigateToLessonContentActivity();
        } else {
            navigateToExplanationsActivity();
        }
    }

    private void initUI() {
        // Only ADD_NEW shows the title field and hides delete; every other mode, including a
        // missing ViewMode extra, is treated as editing and loads the stored record.
        if(mViewMode == ActivityViewMode.ADD_NEW){
            mLblExplTitle.setVisibility(View.VISIBLE);
            mExplTitle.setVisibility(View.VISIBLE);
            mRemoveBtn.setVisibility(View.GONE);
        }else{
            mLblExplTitle.setVisibility(View.GONE);
            mExplTitle.setVisibility(View.GONE);
            mRemoveBtn.setVisibility(View.VISIBLE);
            initData();
        }
    }

    private void initData() {
        Intent i = getIntent();
        // -1 is used when the extra is absent; if the lookup returns null the screen navigates
        // away through onBackPressed instead of showing an empty form.
        Integer explId = i.getIntExtra("StcExplId", -1);

        StcExplanationResource stcExplanationResource = new StcExplanationResource();
        mExpl = stcExplanationResource.getStcExplanation(explId);

        if(mExpl != null) {
            super.setHeaderTitle(mExpl.getTitle());
            // A description handed back from the HTML editor takes precedence over the stored one,
            // so edits made before the round trip are kept.
            mExplDescr.setText(i.getStringExtra("explDescr") != null ? i.getStringExtra("explDescr") : mExpl.getDescript());
            mExplExplanation.setText(Html.fromHtml(mExpl.getExplanation()));
            mExplAvailability.setChecked(mExpl.getIsAvailable());
            super.SetLevelButtons(this.mExpl.getLevels());
        }else{
            onBackPressed();
        }
    }

    private View.OnClickListener onSaveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ADD_NEW creates a record and EDIT updates the loaded one; no other case is handled.
            switch (mViewMode){
                case ADD_NEW:
                    addNewExplanation();
                    break;
                case EDIT:
                    editExplanation();
                    break;
            }
        }

        private void addNewExplanation(){
            // The code is the title upper-cased with spaces removed, so "Past tense" becomes
            // "PASTTENSE"; it is the per-user uniqueness key, so a later "past Tense" is rejected
            // as a duplicate.
            String code = mExplTitle.getText().toString().toUpperCase().replace(" ","");
            String title = mExplTitle.getText().toString();
            StcExplanation model = new StcExplanation();
            model.setCode(code);
            model.setTitle(StringHelper.toUpperCaseFirst(title));
            model.setDescript(mExplDescr.getText().toString());
            model.setExplanation(Html.toHtml(mExplExplanation.getText()));
            // HTML returned by the editor is stored as received instead of being re-encoded from
            // the displayed text, as long as that text has not been edited since.
            if (explHtml != null && Html.fromHtml(explHtml).toString().equals(mExplExplanation.getText().toString())) {
                model.setExplanation(explHtml);
            }
            model.setLevels(levelHandler.getSelectedLevel());
            model.setUserId(getAuthModel().getCurrentUserid());
            model.setIsAvailable(mExplAvailability.isChecked());
            model.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));

            StcExplanationResource stcExplanationResource = new StcExplanationResource();
            // Looks for an explanation of the current user with the same code; any match blocks
            // saving.
            Boolean explanationAlreadyExist = stcExplanationResource.getStcExplanationByUserIdAndCode(getAuthModel().getCurrentUserid(), code) != null;

             if(explanationAlreadyExist || anyEmptyField(model)){
                // When a record is both a duplicate and incomplete, the duplicate message is
                // shown, because the ternary tests explanationAlreadyExist first.
                DialogHelper.showSweetDialog(StcExplanationActivity.this, SWEET_ALERT_LEVEL.ERROR,
                        getResources().getString(explanationAlreadyExist ? R.string.error_explanation_already_exist : R.string.error_empty_field));

            } else {
                // A failed save is only logged, which leaves the user on the form with no message;
                // only a successful save leaves the screen.
                try {
                    model.save();
                    onBackPressed();
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }
             }
        }

        private void editExplanation(){
            // Title and code keep their stored values; description, body, levels and availability
            // are rewritten, and the create date is set to the current time on every save.
            mExpl.setDescript(mExplDescr.getText().toString());
            mExpl.setExplanation(Html.toHtml(mExplExplanation.getText()));
            if (explHtml != null && Html.fromHtml(explHtml).toString().equals(mExplExplanation.getText().toString())) {
                mExpl.setExplanation(explHtml);
            }
            String selectedLevel = levelHandler.getSelectedLevel();
            mExpl.setLevels(selectedLevel);
            mExpl.setIsAvailable(mExplAvailability.isChecked());
            mExpl.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));

            if(anyEmptyField(mExpl)){
                DialogHelper.showSweetDialog(StcExplanationActivity.this, SWEET_ALERT_LEVEL.ERROR,
                        getResources().getString(R.string.error_empty_field));
            } else {
                try {
                    mExpl.save();
                    onBackPressed();
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }
            }
        }

        private boolean anyEmptyField(StcExplanation model){
            // The title is not checked directly: a title made only of spaces gives an empty code
            // and is caught here, while other whitespace such as tabs is not stripped.
            return model.getCode().equals("") || model.getDescript().equals("") || model.getExplanation().equals("");
        }
    };

    private View.OnClickListener onCancelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private View.OnClickListener onRemoveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delete button is hidden in ADD_NEW mode, so this acts on the record loaded by
            // initData.
            mExpl.delete();
            onBackPressed();
        }
    };

    private View.OnClickListener onHtmlEditBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigateToHtmlEditActivity();
        }
    };

    private void navigateToExplanationsActivity(){
        Intent i = new Intent(StcExplanationActivity.this, StcExplanationsActivity.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the started list out of the back stack once the user
        // leaves it.
        i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
    }

    private void navigateToLessonContentActivity(){
        Intent i = getIntent();
        // The lesson id received at launch, or -1 without one, goes back together with the other
        // context extras.
        Integer lessonId = i.getIntExtra("StcLessonId", -1);

        Intent j = new Intent(StcExplanationActivity.this, StcLessonContentActivity.class);
        j.setFlags(j.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        j.putExtra("StcLessonId", lessonId);
        j.putExtra("functionality", functionality);
        j.putExtra("fromLessonContent", fromLessonContent);
        j.putExtra("selectedClass", selectedClass);
        startActivity(j);
    }

    private void navigateToHtmlEditActivity(){
        Intent i = getIntent();
        Integer lessonId = i.getIntExtra("StcLessonId", -1);

        // Sends the whole form, with the body encoded as HTML under "expl". The title,
        // description, availability and level keys match the ones onCreate reads back, while the
        // edited body is read back from "result".
        Intent j = new Intent(this, StcExplanationHtmlEditActivity.class);
        j.putExtra("ViewMode", mViewMode);
        j.putExtra("explTitle", mExplTitle.getText().toString());
        j.putExtra("explDescr", mExplDescr.getText().toString());
        j.putExtra("explAvailable", mExplAvailability.isChecked());
        j.putExtra("explLevels", levelHandler.getSelectedLevel());
        j.putExtra("expl", Html.toHtml(mExplExplanation.getText()));
        j.putExtra("StcLessonId", lessonId);
        j.putExtra("functionality", functionality);
        j.putExtra("fromLessonContent", fromLessonContent);
        j.putExtra("selectedClass", selectedClass);
        // No record is loaded in ADD_NEW mode, so the id is sent as null.
        j.putExtra("StcExplId", mExpl != null ? mExpl.getTeacherExplanationId() : null);
        startActivity(j);
    }
}
