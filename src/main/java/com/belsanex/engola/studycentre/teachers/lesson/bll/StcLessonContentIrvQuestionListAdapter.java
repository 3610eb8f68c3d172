/*
 * Binds irregular-verb forms to list rows in which each row's toggle adds or removes a
 * lesson-content record for the current user, lesson and module. Each record is keyed directly by
 * the form's verb id and form id. getView shows the word and its sample, marks the toggle active
 * when a record exists, and wires a click listener that saves or deletes the record. The listener
 * then resets the toggle from the store and refreshes the activity's select-all button through
 * isAllSelected. The context must be a StcLessonContentQuestionActivity, because its selectAllBtn
 * and readonly fields are read.
 */
package com.belsanex.engola.studycentre.teachers.lesson.bll;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentQuestionActivity;

import java.util.ArrayList;
import java.util.List;

public class StcLessonContentIrvQuestionListAdapter extends ArrayAdapter<IrvVerbForm> {

    private Context mContext;
    /**
     * The same list object handed to super; isAllSelected walks it to decide the select-all state.
     */
    private ArrayList<IrvVerbForm> array;
    private String mLessonCode;
    private String mModuleCode;
    /**
     * One level for the whole adapter, so every row's level label gets the same colours.
     */
    private String mLevel;

    public StcLessonContentIrvQuestionListAdapter(Context context, List<IrvVerbForm> values, String lessonCode, String moduleCode, String level) {
        super(context, R.layout.stc_lesson_content_list_item, values);
        this.mContext = context;
        // The runtime list must be an ArrayList, or this cast throws ClassCastException.
        this.array = (ArrayList<IrvVerbForm>) values;
        this.mLessonCode = lessonCode;
        this.mModuleCode = moduleCode;
        this.mLevel = level;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; texts, toggle state and listener are all set again below
        // for the current position.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.stc_lesson_content_list_item, parent, false);
        }

        // Final so the click listener can read this form's verb id and form id.
        final IrvVerbForm question = array.get(position);

        TextView title = (TextView) rowView.findViewById(R.id.title);
        title.setText(question.getWord());

        TextView levelTextView = (TextView) rowView.findViewById(R.id.level);
        // The colour depends only on the adapter-wide level, not on the form.
        new ColorHandler(mContext).setTextViewColorsByLevel(levelTextView, mLevel);

        TextView description = (TextView) rowView.findViewById(R.id.sentence);
        description.setText(question.getSample());

        final ImageView addBtn = (ImageView) rowView.findViewById(R.id.add_lesson_content);
        // Active means a record exists for user, lesson, module, verbId and formId; for example
        // verb 7, form 2 is looked up as item "7", quest "2".
        addBtn.setActivated(
                new StcLessonContentQuestionResource()
                        .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mLessonCode, mModuleCode, String.valueOf(question.getVerbId()), String.valueOf(question.getFormId())) != null);
        // A new listener replaces the one left on a recycled row, so the click acts on this
        // position's form.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before anything changes. An inactive toggle saves and an
                // active one deletes, and only then is the toggle set from the stored record.
                boolean isActivated = addBtn.isActivated();
                saveOrDeleteContent(isActivated);
                addBtn.setActivated(
                        new StcLessonContentQuestionResource()
                                .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mLessonCode, mModuleCode, String.valueOf(question.getVerbId()), String.valueOf(question.getFormId())) != null);
            }

            // The select-all button is refreshed only after the store has changed, so
            // isAllSelected sees the new state.
            private void saveOrDeleteContent(boolean isActivated) {
                if( ! isActivated ) {
                    saveLessonQuestionContent();
                }else{
                    deleteLessonQuestionContent();
                }

                ((StcLessonContentQuestionActivity) mContext).selectAllBtn.setActivated(isAllSelected());
            }

            private void saveLessonQuestionContent() {
                // The fields mirror the lookup key used in getView, onClick and isAllSelected, so
                // those lookups find this record once it is saved.
                StcLessonContentQuestion stcLessonContentQuestion = new StcLessonContentQuestion();

                //id
                stcLessonContentQuestion.setLessonContentQuestionId(null);
                stcLessonContentQuestion.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                stcLessonContentQuestion.setLessonCode(mLessonCode);
                stcLessonContentQuestion.setModuleCode(mModuleCode);
                stcLessonContentQuestion.setItemId(String.valueOf(question.getVerbId()));
                stcLessonContentQuestion.setQuestId(String.valueOf(question.getFormId()));
                // The pattern ends in a zone offset, so the stored time carries its offset from
                // UTC.
                stcLessonContentQuestion.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));

                // A failed save is only logged. onClick then sets the toggle from the stored record.
                try {
                    stcLessonContentQuestion.save();
                } catch (Exception ex) {
                    Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                }
            }

            private void deleteLessonQuestionContent() {
                // Looks up the record by the same five-part key and deletes it.
                new StcLessonContentQuestionResource()
                        .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mLessonCode, mModuleCode, String.valueOf(question.getVerbId()), String.valueOf(question.getFormId())).delete();
            }

        });

        // In read-only mode the toggle is hidden, but the row still shows its word and sample.
        if( ((StcLessonContentQuestionActivity) mContext).readonly )
            addBtn.setVisibility(View.GONE);

        return rowView;
    }

    /**
     * Queries the store once per form and stops at the first form with no record.
     */
    public boolean isAllSelected() {
        for (IrvVerbForm irvVerbForm : this.array) {
            if (
                new StcLessonContentQuestionResource()
                        .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), this.mLessonCode, this.mModuleCode, String.valueOf(irvVerbForm.getVerbId()), String.valueOf(irvVerbForm.getFormId())) == null )
                return false;
        }
        // Reached when every form has a record, and also when the list is empty.
        return true;
    }
}
