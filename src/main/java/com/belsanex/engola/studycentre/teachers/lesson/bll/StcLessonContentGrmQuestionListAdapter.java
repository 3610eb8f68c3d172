/*
 * Binds grammar questions to list rows in which each row's toggle adds or removes a lesson-content
 * record for the current user, lesson and module. getView fills each row from the question and its
 * first question line. It marks the toggle active when a record for that line exists, and wires a
 * click listener that saves or deletes the record and flips the toggle. After each change,
 * isAllSelected checks every question's record again to set the hosting activity's select-all
 * button. The context must be a StcLessonContentQuestionActivity, because its selectAllBtn and
 * readonly fields are read.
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
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmQuestionLine;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentQuestionActivity;

import java.util.ArrayList;
import java.util.List;

public class StcLessonContentGrmQuestionListAdapter extends ArrayAdapter<GrmQuestion> {

    private Context mContext;
    /**
     * The same list object handed to super; isAllSelected walks it to decide the select-all state.
     */
    private ArrayList<GrmQuestion> array;
    private String mLessonCode;
    private String mModuleCode;
    /**
     * One level for the whole adapter, so every row's level label gets the same colours.
     */
    private String mLevel;

    public StcLessonContentGrmQuestionListAdapter(Context context, List<GrmQuestion> values, String lessonCode, String moduleCode, String level) {
        super(context, R.layout.stc_lesson_content_list_item, values);
        this.mContext = context;
        // The runtime list must be an ArrayList, or this cast throws ClassCastException.
        this.array = (ArrayList<GrmQuestion>) values;
        this.mLessonCode = lessonCode;
        this.mModuleCode = moduleCode;
        this.mLevel = level;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; every text, toggle state and listener below is set again
        // for the current position.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.stc_lesson_content_list_item, parent, false);
        }

        GrmQuestion question = array.get(position);

        TextView title = (TextView) rowView.findViewById(R.id.title);
        title.setText(question.getQuestion());

        TextView levelTextView = (TextView) rowView.findViewById(R.id.level);
        new ColorHandler(mContext).setTextViewColorsByLevel(levelTextView, mLevel);

        GrmQuestionResource questionResource = new GrmQuestionResource();
        // The first line supplies the record key, its grammar id as item id and its question id as
        // quest id; it is final so the click listener can capture it.
        final GrmQuestionLine line = questionResource.getFirstQuestionsLineByQuestion(question);

        TextView description = (TextView) rowView.findViewById(R.id.sentence);
        description.setText(line.getQuestion());

        final ImageView addBtn = (ImageView) rowView.findViewById(R.id.add_lesson_content);
        // Active means a record already exists for user, lesson, module, grmId and questionId; the
        // store is queried on each bind.
        addBtn.setActivated( new StcLessonContentQuestionResource()
                        .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mLessonCode, mModuleCode, String.valueOf(line.getGrmId()), String.valueOf(line.getQuestionId())) != null );
        // A new listener replaces the one left on a recycled row, so the click acts on this
        // position's line.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before any change: inactive saves, active deletes, and the
                // toggle is then flipped locally without querying the store again.
                boolean isActivated = addBtn.isActivated();
                saveOrDeleteContent(isActivated);
                addBtn.setActivated(!isActivated);
            }

            // The select-all button is refreshed only after the store has changed, so
            // isAllSelected sees the new record or its absence.
            private void saveOrDeleteContent(boolean isActivated) {
                if( ! isActivated ) {
                    saveLessonQuestionContent();
                }else{
                    deleteLessonQuestionContent();
                }

                ((StcLessonContentQuestionActivity) mContext).selectAllBtn.setActivated(isAllSelected());
            }

            private void saveLessonQuestionContent() {
                // The fields mirror the lookup key used in getView and isAllSelected, so those
                // lookups find this record once it is saved.
                StcLessonContentQuestion stcLessonContentQuestion = new StcLessonContentQuestion();

                //id
                stcLessonContentQuestion.setLessonContentQuestionId(null);
                stcLessonContentQuestion.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                stcLessonContentQuestion.setLessonCode(mLessonCode);
                stcLessonContentQuestion.setModuleCode(mModuleCode);
                // Ids are stored as strings built with the same String.valueOf as the lookup, so
                // grmId 12 is saved and searched as "12".
                stcLessonContentQuestion.setItemId(String.valueOf(line.getGrmId()));
                stcLessonContentQuestion.setQuestId(String.valueOf(line.getQuestionId()));
                // The pattern ends in a zone offset, so the stored time carries its offset from
                // UTC.
                stcLessonContentQuestion.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));

                // A failed save is only logged; onClick still flips the toggle afterwards.
                try {
                    stcLessonContentQuestion.save();
                } catch (Exception ex) {
                    Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                }
            }

            private void deleteLessonQuestionContent() {
                // Looks up the record by the same five-part key and deletes it.
                new StcLessonContentQuestionResource()
                        .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mLessonCode, mModuleCode, String.valueOf(line.getGrmId()), String.valueOf(line.getQuestionId())).delete();
            }

        });

        // In read-only mode the toggle is hidden, but the row still shows its text.
        if( ((StcLessonContentQuestionActivity) mContext).readonly )
            addBtn.setVisibility(View.GONE);

        return rowView;
    }


    /**
     * Queries the store once per question, each through its first line, and stops at the first
     * question with no record.
     */
    public boolean isAllSelected() {
        for (GrmQuestion grmQuestion : this.array) {
            GrmQuestionLine line = new GrmQuestionResource().getFirstQuestionsLineByQuestion(grmQuestion);

            if (
                new StcLessonContentQuestionResource()
                        .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), this.mLessonCode, this.mModuleCode, String.valueOf(line.getGrmId()), String.valueOf(line.getQuestionId())) == null)
                return false;
        }
        // Reached when every question has a record, and also when the list is empty.
        return true;
    }
}
