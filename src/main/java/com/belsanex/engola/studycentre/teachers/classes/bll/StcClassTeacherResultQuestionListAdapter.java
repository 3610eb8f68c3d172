/*
 * Builds the rows of a teacher's result list in which each row is one question from the grammar or
 * irregular-verb module. getView loads the question text, its answer and its level from that
 * module's resource. It then picks one of two modes from the constructor arguments. With both a
 * lesson code and a student id, it colours the row by that student's stored result and opens the
 * result detail on click. Otherwise a click opens the list of students for that question. Both
 * click paths first check a grammar question's licence and send unlicensed users to billing.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbResource;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultDetailActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultQuestionsActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultStudentsActivity;

import java.util.List;

public class StcClassTeacherResultQuestionListAdapter extends ArrayAdapter<CommonQuestionItem> {
    private final Context mContext;
    public final List<CommonQuestionItem> arrayList;
    private String mLessonCode;
    private String mClassCode;
    private String mHeaderTitle;
    private String mStudentId;
    private String mTeacherId;
    /**
     * Level of the row being bound. Each getView call overwrites it from the grammar topic or the
     * verb, so it holds the value for whichever row was bound last.
     */
    private String mLevel;

    /**
     * Note the argument order: the header title comes before the context. Passing null for the
     * lesson code or the student id selects the per-question mode, which leads to the students
     * list.
     */
    public StcClassTeacherResultQuestionListAdapter(String headerTitle, Context context, List<CommonQuestionItem> arrayList, String classCode, String lessonCode, String studentId, String teacherId) {
        super(context, R.layout.stc_class_teacher_result_question_list_item, arrayList);

        this.mContext = context;
        this.arrayList = arrayList;
        this.mLessonCode = lessonCode;
        this.mStudentId = studentId;
        this.mTeacherId = teacherId;
        this.mClassCode = classCode;
        this.mHeaderTitle = headerTitle;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Inflate only when the list has no recycled row to reuse. A reused row keeps its earlier
        // texts, visibility and background until they are set again below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.stc_class_teacher_result_question_list_item, parent, false);
        }

        CommonQuestionItem q = arrayList.get(position);

        TextView questionTxt = rowView.findViewById(R.id.question);
        TextView answerTxt = rowView.findViewById(R.id.answer);
        TextView levelTxt = rowView.findViewById(R.id.level);
        TextView moduleTxt = rowView.findViewById(R.id.module);
        // Set when the grammar question has a PAID licence. It dims the row later, and only when
        // the student has no result for that question.
        boolean showAlpha = false;

        if (q.getModuleCode().equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
            moduleTxt.setText(R.string.gr);

            try {
                // Item and question ids are held as strings and parsed here. A parse failure or a
                // missing record lands in the catch and leaves the row's texts as they were.
                mLevel = new GrmTopicResource().getGrmTopic(Integer.valueOf(q.getItemId())).getLevels();
                GrmQuestion question = new GrmQuestionResource().getQuestionByGrmIdAndQuestionId(Integer.valueOf(q.getItemId()), Integer.valueOf(q.getQuestionId()));
                questionTxt.setText(question.getQuestion());
                if ("PAID".equals(question.getLicence())) {
                    showAlpha = true;
                }
                // The answer column shows the getQuestion text of the object that getGoodAnswer
                // returns for this question.
                answerTxt.setText(new GrmQuestionResource().getGoodAnswer(question).getQuestion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (q.getModuleCode().equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
            moduleTxt.setText(R.string.ir);
            try {
                // For irregular verbs the item id names the verb and the question id names one of
                // its forms. The form's word is shown as the question and its sample as the
                // answer.
                mLevel = new IrvVerbResource().getVerbByVerbId(Integer.valueOf(q.getItemId())).getLevel();
                IrvVerbForm q2 = new IrvVerbResource().getVerbFormByVerbIdAndFormId(Integer.valueOf(q.getItemId()), Integer.valueOf(q.getQuestionId()));

                questionTxt.setText(q2.getWord());
                answerTxt.setText(q2.getSample());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Colorize level text
        new ColorHandler(mContext).setTextViewColorsByLevel(levelTxt, mLevel);
        // The click listeners are anonymous classes, so they need a final copy. The copy also
        // freezes this row's level, because mLevel changes as other rows are bound.
        final String level = mLevel;

        // Per-student mode: both a lesson and a student are known, so the stored result for this
        // exact question can be looked up.
        if (mLessonCode != null && mStudentId != null) {
            final AppUserResult result = new AppUserResultResource().getAppUserResultByTeacherIdAndClassCodeAndLessonCodeAndModuleCodeAndUidAndItemIdAndQuestionId(mTeacherId, mClassCode, mLessonCode, q.getModuleCode(), mStudentId, q.getItemId(), q.getQuestionId());
            final TextView testDate = rowView.findViewById(R.id.testDate);
            if (result != null) {
                // The background drawable level encodes the outcome: 2 when the result status is
                // true, 1 when it is false, and 0 (below) when no result exists.
                rowView.getBackground().setLevel(result.getStatus() ? 2 : 1);
                testDate.setVisibility(View.VISIBLE);
                // Reparses the stored timestamp and keeps only its year-month-day part for
                // display.
                testDate.setText(GlobalFunctions.convertDateTimeByFormat(result.getCreateDate(), "yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd"));
            } else {
                // Hidden rather than gone, so the row keeps its layout. The reset matters because
                // a recycled row may still show another question's date.
                testDate.setVisibility(View.INVISIBLE);
                rowView.getBackground().setLevel(0);
                // An unanswered PAID grammar question is dimmed unless the questions screen's
                // static premium flag is set.
                if (showAlpha && !StcClassTeacherResultQuestionsActivity.isPremiumUser) {
                    rowView.setAlpha(0.5f);
                }
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StcClassTeacherResultDetailActivity.class);
                    intent.putExtra("level", level);
                    intent.putExtra("teacherId", mTeacherId);
                    intent.putExtra("studentId", mStudentId);
                    // result is null here when the student has not answered, and it is passed on
                    // as is.
                    intent.putExtra("result", result);
                    intent.putExtra("classCode", mClassCode);
                    intent.putExtra("lessonCode", mLessonCode);
                    intent.putExtra("moduleCode", q.getModuleCode());
                    intent.putExtra("itemId", q.getItemId());
                    intent.putExtra("questionId", q.getQuestionId());
                    // Only grammar questions are licence-checked, by reloading the question at
                    // click time. Irregular-verb rows always open.
                    Boolean isAllowed = true;
                    if (q.getModuleCode().equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
                        isAllowed = GlobalFunctions.checkLicense(new GrmQuestionResource().getQuestionByGrmIdAndQuestionId(Integer.valueOf(q.getItemId()), Integer.valueOf(q.getQuestionId())).getLicence());
                    }

                    if (isAllowed) {
                        mContext.startActivity(intent);
                    } else {
                        GlobalFunctions.startBillingActivity(mContext);
                    }
                }
            });
        }
        else {
            // Per-question mode: no student is fixed, so a click opens the students list for this
            // question and carries the header title along.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StcClassTeacherResultStudentsActivity.class);
                    intent.putExtra("headerTitle", mHeaderTitle);
                    intent.putExtra("classCode", mClassCode);
                    intent.putExtra("lessonCode", mLessonCode);
                    intent.putExtra("level", level);
                    intent.putExtra("moduleCode", q.getModuleCode());
                    intent.putExtra("itemId", q.getItemId());
                    intent.putExtra("questionId", q.getQuestionId());
                    Boolean isAllowed = true;
                    if (q.getModuleCode().equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
                        isAllowed = GlobalFunctions.checkLicense(new GrmQuestionResource().getQuestionByGrmIdAndQuestionId(Integer.valueOf(q.getItemId()), Integer.valueOf(q.getQuestionId())).getLicence());
                    }

                    if (isAllowed) {
                        mContext.startActivity(intent);
                    } else {
                        GlobalFunctions.startBillingActivity(mContext);
                    }
                }
            });
        }
        return rowView;
    }
}
