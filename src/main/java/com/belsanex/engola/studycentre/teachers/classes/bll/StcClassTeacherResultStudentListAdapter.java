/*
 * Builds the rows of a student list for a teacher's class, one row per friend record showing
 * initials, name and email. The values set in the constructor pick one of three modes in getView.
 * With a question id, the row shows that student's stored result for the question and opens its
 * detail. With no lesson code, the row offers a statistics button and opens the student's lessons.
 * Otherwise the row opens the student's questions for the given lesson. Row clicks pass the class,
 * lesson, module, item and question values on as intent extras, some of which are null in the
 * later modes.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultDetailActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultLessonsActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultQuestionsActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultStudentStatisticActivity;

import java.util.List;

public class StcClassTeacherResultStudentListAdapter extends ArrayAdapter<FrdFriend> {
    private final Context mContext;
    public final List<FrdFriend> arrayList;
    private String mClassCode;
    private String mLessonCode;
    private String mModuleCode;
    private String mItemId;
    private String mQuestionId;
    private String mLevel;
    private String mHeaderTitle;
    private String mTeacherId;

    /**
     * Level, module, item and question are fixed for the whole list, and only the student changes
     * from row to row. Whether lessonCode and questionId are null selects the mode.
     */
    public StcClassTeacherResultStudentListAdapter(String headerTitle, Context context, List<FrdFriend> arrayList,  String classCode, String lessonCode, String moduleCode, String level, String itemId, String questionId, String teacherId) {
        super(context, R.layout.stc_class_teacher_result_student_list_item, arrayList);

        this.mContext = context;
        this.arrayList = arrayList;
        this.mClassCode = classCode;
        this.mLessonCode = lessonCode;
        this.mModuleCode = moduleCode;
        this.mLevel = level;
        this.mItemId = itemId;
        this.mQuestionId = questionId;
        this.mHeaderTitle = headerTitle;
        this.mTeacherId = teacherId;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        View listView = rowView;
        if (listView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listView = inflater.inflate(R.layout.stc_class_teacher_result_student_list_item, parent, false);
        }

        final FrdFriend record = arrayList.get(position);
        FrameLayout frameLayout = listView.findViewById(R.id.initiale);
        GlobalFunctions.setInitiale(mContext, record, frameLayout);
        TextView name = listView.findViewById(R.id.name);
        name.setText(record.getFriendName());
        TextView email = listView.findViewById(R.id.email);
        email.setText(record.getFriendEmail());

        // Question mode: the result is looked up per row, with the row's student as uid and the
        // list's fixed question.
        if (mQuestionId != null) {
            final AppUserResult result = new AppUserResultResource().getAppUserResultByTeacherIdAndClassCodeAndLessonCodeAndModuleCodeAndUidAndItemIdAndQuestionId(mTeacherId, mClassCode, mLessonCode, mModuleCode, record.getFriendUserId(), mItemId, mQuestionId);

            if (result != null) {
                // Background level 2 marks a true status, 1 a false one, and 0 (below) no result.
                // The test date is shown only when a result exists.
                listView.getBackground().setLevel(result.getStatus() ? 2 : 1);
                TextView testDate = listView.findViewById(R.id.testDate);
                testDate.setVisibility(View.VISIBLE);
                testDate.setText(GlobalFunctions.convertDateTimeByFormat(result.getCreateDate(), "yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd"));
            } else {
                listView.getBackground().setLevel(0);
                TextView testDate = listView.findViewById(R.id.testDate);
                // Reset to invisible because a recycled row may still show another student's date.
                testDate.setVisibility(View.INVISIBLE);
            }
            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent goToNextActivity = new Intent(mContext, StcClassTeacherResultDetailActivity.class);
                    // result is captured at bind time and may be null. The detail screen receives
                    // it as is.
                    goToNextActivity.putExtra("result", result);
                    goToNextActivity.putExtra("teacherId", mTeacherId);
                    goToNextActivity.putExtra("studentId", record.getFriendUserId());
                    goToNextActivity.putExtra("level", mLevel);
                    goToNextActivity.putExtra("classCode", mClassCode);
                    goToNextActivity.putExtra("lessonCode", mLessonCode);
                    goToNextActivity.putExtra("moduleCode", mModuleCode);
                    goToNextActivity.putExtra("itemId", mItemId);
                    goToNextActivity.putExtra("questionId", mQuestionId);
                    mContext.startActivity(goToNextActivity);
                }
            });

        } else if (mLessonCode==null) {
            // Class mode, reached only when both the question id and the lesson code are null:
            // each row gets a statistics button.
            ImageView statisticBtn = listView.findViewById(R.id.statBtn);
            statisticBtn.setVisibility(View.VISIBLE);
            // This query uses the globally signed-in user as the teacher id, not mTeacherId, and
            // runs once per bound row. Its list is captured for the click handler below.
            final List<StcClassStudentStatisticItem> results = new AppUserResultResource().getAppUserResultsByTeacherIdAndClassIdAndStudentIdAndStatus(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), this.mClassCode, record.getFriendUserId());
            // The activated state shows whether there is anything to display. With an empty list
            // the button stays clickable, but its click does nothing.
            statisticBtn.setActivated(!results.isEmpty());
            statisticBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (results.size() > 0) {
                        Intent goToNextActivity = new Intent(mContext, StcClassTeacherResultStudentStatisticActivity.class);
                        goToNextActivity.putExtra("classCode", mClassCode);
                        goToNextActivity.putExtra("userId", record.getFriendUserId());
                        mContext.startActivity(goToNextActivity);
                    }
                }
            });

            // The row itself opens the student's lessons. In this mode the lesson code and
            // question id sent here are both null.
            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent goToNextActivity = new Intent(mContext, StcClassTeacherResultLessonsActivity.class);
                    goToNextActivity.putExtra("headerTitle", mHeaderTitle);
                    goToNextActivity.putExtra("classCode", mClassCode);
                    goToNextActivity.putExtra("lessonCode", mLessonCode);
                    goToNextActivity.putExtra("moduleCode", mModuleCode);
                    goToNextActivity.putExtra("userId", record.getFriendUserId());
                    goToNextActivity.putExtra("itemId", mItemId);
                    goToNextActivity.putExtra("questionId", mQuestionId);
                    mContext.startActivity(goToNextActivity);
                }
            });


        } else {
            // Lesson mode: a lesson is known but no question, so the row opens that student's
            // questions for the lesson.
            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent goToNextActivity = new Intent(mContext, StcClassTeacherResultQuestionsActivity.class);
                    goToNextActivity.putExtra("classCode", mClassCode);
                    goToNextActivity.putExtra("teacherId", mTeacherId);
                    goToNextActivity.putExtra("headerTitle", mHeaderTitle);
                    goToNextActivity.putExtra("lessonCode", mLessonCode);
                    goToNextActivity.putExtra("level", mLevel);
                    goToNextActivity.putExtra("moduleCode", mModuleCode);
                    goToNextActivity.putExtra("userId", record.getFriendUserId());
                    goToNextActivity.putExtra("itemId", mItemId);
                    goToNextActivity.putExtra("questionId", mQuestionId);
                    mContext.startActivity(goToNextActivity);
                }
            });


        }
        return listView;
    }
}
