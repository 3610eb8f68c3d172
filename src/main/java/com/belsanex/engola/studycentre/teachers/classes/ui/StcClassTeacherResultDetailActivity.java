/*
 * Shows one student's answer to one question of a class result: the question, the expected and
 * given answers, pass or fail status, answer date and level. onCreate copies the module, item,
 * question, teacher, student and level extras into fields, then calls initUI. initUI looks up the
 * other party as a friend for the toolbar title and initials. It fills the question fields from
 * the grammar or irregular-verb store chosen by the module code, then applies the serialized
 * result, if there is one. The level shown by setLevel is the intent's value unless a module
 * lookup replaces it.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerb;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbResource;

public class StcClassTeacherResultDetailActivity extends MasterActivity {

    /**
     * All of these are read as strings from the intent. The item and question ids are parsed to
     * integers only when a module lookup needs them.
     */
    private String mModuleCode, mItemId, mQuestionId, mTeacherId, mStudentId, mLevel;
    private FrdFriend mFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_detail, frameLayout);

        mModuleCode = getIntent().getStringExtra("moduleCode");
        mItemId = getIntent().getStringExtra("itemId");
        mQuestionId = getIntent().getStringExtra("questionId");
        mTeacherId = getIntent().getStringExtra("teacherId");
        mStudentId = getIntent().getStringExtra("studentId");
        mLevel = getIntent().getStringExtra("level");

        initUI();
    }

    private void initUI() {
        FrdFriendResource friendResource = new FrdFriendResource();
        // The first argument is the current user's id and the second is the other party's.
        // Example: if the current user is teacher T with student S, the first test fails and gives
        // T, and the second test fails and gives S, so the lookup is (T, S). For the student it is
        // (S, T).
        mFriend = friendResource.getFriendByUserIdFriendId(
                (mStudentId.equals(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()))
                        ?
                        mStudentId
                        :
                        mTeacherId
                ,
                (!mTeacherId.equals(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()))
                        ?
                        mTeacherId
                        :
                        mStudentId
        );
        // The toolbar title is the friend's name, so mFriend must be found before this line.
        super.initToolbar(mFriend.getFriendName(), true);
        setInitiale();

        TextView question = findViewById(R.id.resQuestion);
        TextView type = findViewById(R.id.resType);
        TextView answer = findViewById(R.id.resAnswer);
        TextView goodAnswer = findViewById(R.id.resGoodAnswer);
        TextView status = findViewById(R.id.resStatus);
        TextView answerDate = findViewById(R.id.resAnswerDate);
        // The result may be absent. When it is null, the answer fields stay empty and a failed
        // status is shown further down.
        AppUserResult result = (AppUserResult) getIntent().getSerializableExtra("result");

        if(mModuleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
            type.setText(R.string.grammar);
            // Parsing or lookup failures in the grammar branch are caught and printed. The
            // remaining fields and the intent's level are then left as they were.
            try {
                GrmQuestionResource resource = new GrmQuestionResource();
                GrmQuestion grmQuestion = resource.getQuestionByGrmIdAndQuestionId(Integer.valueOf(mItemId), Integer.valueOf(mQuestionId));
                question.setText(grmQuestion.getQuestion());
                GrmTopicResource GTR = new GrmTopicResource();
                // The level comes from the question's topic and overrides the intent extra.
                mLevel = GTR.getGrmTopic(grmQuestion.getGrmId()).getLevels();
                // getGoodAnswer returns a question line whose text is shown as the correct answer.
                goodAnswer.setText(resource.getGoodAnswer(grmQuestion).getQuestion());
                // The result's answer id is parsed to find the chosen question line, and that
                // line's text is displayed.
                if(result != null)
                    answer.setText(resource.getQuestionLineByGrmIdAndQuestionIdAndQuestLineId(Integer.valueOf(mItemId), Integer.valueOf(mQuestionId), Integer.valueOf(result.getAnswerId())).getQuestion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(mModuleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
            type.setText(R.string.irregular);
            // Unlike the grammar branch, this branch is not inside a try block.
            IrvVerbResource resource = new IrvVerbResource();
            IrvVerb verb = resource.getVerbByVerbId(Integer.valueOf(mItemId));
            question.setText(verb.getForms());
            mLevel = verb.getLevel();
            if(result != null) {
                // For verbs, the stored answer and good-answer ids are shown directly as text,
                // with no lookup.
                answer.setText(result.getAnswerId());
                goodAnswer.setText(result.getGoodAnswerId());
            }
        }

        if(result != null) {
            status.setText(getString(result.getStatus() ? R.string.passed : R.string.failed));
            // Uses the good color when passed and the error color when failed, for both the status
            // and the answer text.
            status.setTextColor(getResources().getColor(result.getStatus() ? R.color.SWEET_ALER_COLOR_GOOD : R.color.SWEET_ALER_COLOR_ERROR));
            answer.setTextColor(getResources().getColor(result.getStatus() ? R.color.SWEET_ALER_COLOR_GOOD : R.color.SWEET_ALER_COLOR_ERROR));
            // Converts the stored date and time into a date only.
            answerDate.setText(GlobalFunctions.convertDateTimeByFormat(result.getCreateDate(), "yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd"));
        } else {
            status.setText(getString(R.string.failed));
            status.setTextColor(getResources().getColor(R.color.SWEET_ALER_COLOR_ERROR));
        }
        // Runs last, so it uses whatever mLevel the module branches left.
        setLevel();
    }

    private void setInitiale() {
        FrameLayout layout = findViewById(R.id.resInitiale);
        // Builds the initials badge for mFriend inside the given frame.
        GlobalFunctions.setInitiale(this, mFriend, layout);
    }

    private void setLevel() {
        TextView level = findViewById(R.id.questLevel);
        ColorHandler colorHandler = new ColorHandler(this);
        colorHandler.setTextViewColorsByLevel(level, mLevel);
    }

}
