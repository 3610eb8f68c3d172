/*
 * Shows the outcome of a finished grammar test and, when the test belongs to a lesson, records it
 * and reports it. onCreate unpacks the questions, the answers, the answer maps and the parallel
 * per-item id lists from the intent, and loads the topic, class and lesson. It then derives the
 * right-answer count and percentage, builds the views, wires the buttons, animates the score bar
 * and picks a mood text and picture. In lesson mode the result is saved item by item with
 * saveAppUserResult and sent to the teacher through MessageHelper, either at once for a test or
 * when the finalize button is pressed. Back navigation returns to the lesson's start screen in
 * lesson mode and to the topic list otherwise.
 */
package com.belsanex.engola.grammar.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.MessageHelper;
import com.belsanex.engola.grammar.bll.GrmResultListAdapter;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.belsanex.engola.studycentre.users.lesson.ui.StcLessonStartTestActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GrmResultView extends MasterActivity {


    /**
     * Application context, used for resources, strings and starting the lesson start screen.
     */
    Context mContext;

    ImageView mImageResultEmo;
    ImageView mBackButton;
    ImageView mFinalizeButton;
    ImageView mNewtestButton;
    ImageView mShareresultButton;
    TextView mScore;
    TextView mPercent;
    TextView mTextResultEmo;
    ProgressBar mPerformanceProgressBar;
    ListView mResultList;
    String workMode;
    /**
     * True when the activity is being recreated from saved state. It guards the automatic
     * save-and-send in lesson mode so that it runs only on first creation.
     */
    private boolean mRestored;

    private Integer questionCount;
    private Integer percent;
    private Integer rightAnswersCount;
    /**
     * The five id and status lists are parallel: index i in each describes the same answered item,
     * and saveAppUserResult reads them together by that index.
     */
    private List<Integer> mItemIdList = new ArrayList<Integer>();
    private List<Integer> mQuestionIdList = new ArrayList<Integer>();
    private List<Integer> mAnswerIdList = new ArrayList<Integer>();
    private List<Boolean> mAnswerStatusList = new ArrayList<Boolean>();
    private List<Integer> mGoodAnswerIdList = new ArrayList<Integer>();
    private String mTeacherId;
    private String mClassId;
    private String mLessonCode;
    private StcClass stcClass;
    private StcLesson stcLesson;
    private GrmTopic mGrmTopic;

    /**
     * Replaced in onCreate by the maps from the intent; rightAnswers feeds the right-answer count.
     */
    private Map<String, Integer> rightAnswers = new HashMap<>();
    private Map<String, Integer> wrongAnswers = new HashMap<>();
    public List<String> mAnswers = new ArrayList<String>();
    public List<GrmQuestion> mQuestions = new ArrayList<GrmQuestion>();

    /**
     * Private Listeners
     */
    private View.OnClickListener onFinalizeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Save the result and send the score for this test to the teacher.
            if (!GlobalVariables.APP_NETWORK_CONNECTED) {
                DialogHelper.showSweetDialog(GrmResultView.this, SWEET_ALERT_LEVEL.INFO, mContext.getString(R.string.app_error_nonetwork));
            } else {
                //Save result
                saveAppUserResult();
                //Students should send their result to teacher here.
                StringBuffer messageDetails = new StringBuffer()
                        .append("|" + GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                        .append("|" + stcClass.getCode())
                        .append("|" + stcLesson.getCode());

                MessageHelper.sendResult(mTeacherId, "Grammar",
                        stcClass.getTitle(), stcLesson.getTitle(), rightAnswersCount, questionCount, messageDetails.toString());
                //Navigate to next page
                v.setEnabled(false);
                navigateToStartTestActivity();
                finish();
            }
        }
    };
    /**
     * Opens the start-test dialog for the same topic over this screen, which stays open beneath
     * it.
     */
    private View.OnClickListener onNewTestButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new GrmStartTestDlg(GrmResultView.this, mGrmTopic);
        }
    };
    /**
     * Always goes to the topic list, whatever the work mode, unlike the system back press.
     */
    private View.OnClickListener onBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getApplicationContext(), GrmTopics.class));
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result layout is inflated into the frameLayout inherited from MasterActivity instead
        // of being set as the content view.
        getLayoutInflater().inflate(R.layout.grm_result_view, frameLayout);

        mContext = getApplicationContext();

        Intent receiver = getIntent();
        // Each cast assumes the sender stored exactly that collection type under the key.
        mQuestions = (ArrayList<GrmQuestion>) receiver.getSerializableExtra("questions");
        mAnswers = (ArrayList<String>) receiver.getSerializableExtra("answers");
        rightAnswers = (HashMap<String, Integer>) receiver.getSerializableExtra("rightAnswers");
        wrongAnswers = (HashMap<String, Integer>) receiver.getSerializableExtra("wrongAnswers");
        // A missing topic id falls back to 0.
        Integer grmId = receiver.getIntExtra("grmid", 0);
        mItemIdList = (ArrayList<Integer>) receiver.getSerializableExtra("ITEM_ID_LIST");
        mQuestionIdList = (ArrayList<Integer>) receiver.getSerializableExtra("QUESTION_ID_LIST");
        mAnswerIdList = (ArrayList<Integer>) receiver.getSerializableExtra("ANSWER_ID_LIST");
        mAnswerStatusList = (ArrayList<Boolean>) receiver.getSerializableExtra("ANSWER_STATUS_LIST");
        mGoodAnswerIdList = (ArrayList<Integer>) receiver.getSerializableExtra("GOOD_ANSWER_ID_LIST");
        mTeacherId = getIntent().getStringExtra("TEACHER_ID");
        mClassId = getIntent().getStringExtra("CLASS_ID");
        mLessonCode = getIntent().getStringExtra("LESSON_ID");

        // Class and lesson are looked up locally by the codes from the intent. They supply the
        // codes and titles sent to the teacher.
        stcClass = new StcClassResource().getClassByCode(mClassId);
        stcLesson = new StcLessonResource().getStcLessonByCode(mLessonCode);

        mGrmTopic = new GrmTopicResource().getGrmTopic(grmId);//get the topic
        // The count comes from the rightAnswers map, while the total is the number of questions
        // passed in. Both feed getPercent, whose result drives the percentage text, the progress
        // bar and the mood picture.
        rightAnswersCount = GlobalFunctions.sumValues((HashMap) rightAnswers);
        questionCount = mQuestions.size();
        percent = GlobalFunctions.getPercent(rightAnswersCount, questionCount);

        super.initToolbar(String.valueOf(Html.fromHtml(mGrmTopic.getTitle())));
        // Must be set before initUi, which reads it.
        mRestored = savedInstanceState != null;
        initUi();
        addEventListeners();
        setProgressBar();
        setEmo();
    }

    /**
     * Besides finding the views, decides lesson-mode behaviour from the WORK_MODE and isTest
     * extras. A lesson test is saved and reported immediately unless the activity is being
     * restored. A lesson run that is not a test shows the finalize button and a hint, so the
     * student reports the result by hand. Outside lesson mode neither happens.
     */
    private void initUi() {
        mScore = findViewById(R.id.yourscore);
        mPercent = findViewById(R.id.percent);
        mTextResultEmo = findViewById(R.id.textResultEmo);
        mPerformanceProgressBar = findViewById(R.id.performance_progress_bar);
        mResultList = findViewById(R.id.resultList);
        mImageResultEmo = findViewById(R.id.imageResultEmo);
        mBackButton = findViewById(R.id.back_button);
        mFinalizeButton = findViewById(R.id.finalize_button);

        workMode = getIntent().getStringExtra("WORK_MODE");
        Boolean goNext = getIntent().getBooleanExtra("isTest", false);
        if (workMode != null && workMode.equals("FROM_LESSON")) {
            if (goNext && !mRestored) {
                //Save result
                saveAppUserResult();
                //Students should send their result to teacher here.
                StringBuffer messageDetails = new StringBuffer()
                        .append("|" + GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                        .append("|" + stcClass.getCode())
                        .append("|" + stcLesson.getCode());

                MessageHelper.sendResult(mTeacherId, "Grammar",
                        stcClass.getTitle(), stcLesson.getTitle(), rightAnswersCount, questionCount, messageDetails.toString());
            } else if (!goNext) {
                mFinalizeButton.setVisibility(View.VISIBLE);
                DialogHelper.showToast(this, getString(R.string.test_result_user_message_to_close));
            }
        }

        mShareresultButton = findViewById(R.id.shareresult_button);
        mNewtestButton = findViewById(R.id.newtest_button);
        // This is the same view as mResultList, whose adapter onDestroy later shuts down.
        ListView rList = findViewById(R.id.resultList);
        GrmResultListAdapter adapter = new GrmResultListAdapter(this, mGrmTopic, (ArrayList<GrmQuestion>) mQuestions, (ArrayList<String>) mAnswers);
        rList.setAdapter(adapter);
    }

    private void addEventListeners() {
        mFinalizeButton.setOnClickListener(onFinalizeButtonClick);
        mNewtestButton.setOnClickListener(onNewTestButtonClick);
        mBackButton.setOnClickListener(onBackButtonClick);
    }

    /**
     * Writes the score as the label followed by "right/total." and the percentage. It then
     * animates the bar's progress property linearly from 0 to the percentage over one second; with
     * 7 right of 10 and a percent of 70, the text ends "7/10." and the bar climbs to 70.
     */
    private void setProgressBar() {
        mScore.setText(mContext.getResources().getString(R.string.yourscore) + " " + rightAnswersCount + "/" + questionCount + ".");
        mPercent.setText(Integer.toString(percent) + " %");
        // ProgressBar Set Animation
        ObjectAnimator animation = ObjectAnimator.ofInt(mPerformanceProgressBar, "progress", 0, percent);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    /**
     * Picks one of seven bands by percent: below 21, 21–40, 41–65, 66–80, 81–90, 91–99 and exactly
     * 100. Each band shows a random entry from its string array and a fixed head image. For a
     * percent of 75, the 66–80 branch picks from R4 and shows head7_x2. A value above 100 matches
     * no branch and leaves both views as laid out.
     */
    private void setEmo() {
        Resources resources = mContext.getResources();
        if (percent < 21) {
            String[] r1 = resources.getStringArray(R.array.R1);
            Random r = new Random();
            // nextInt(length) yields an index from 0 to length-1, so each band's string array must
            // not be empty.
            String randomString = r1[r.nextInt(r1.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head1_x2);
        } else if (percent >= 21 && percent <= 40) {
            String[] r2 = resources.getStringArray(R.array.R2);
            Random r = new Random();
            String randomString = r2[r.nextInt(r2.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head3_x2);
        } else if (percent >= 41 && percent <= 65) {
            String[] r3 = resources.getStringArray(R.array.R3);
            Random r = new Random();
            String randomString = r3[r.nextInt(r3.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head4_x2);
        } else if (percent >= 66 && percent <= 80) {
            String[] r4 = resources.getStringArray(R.array.R4);
            Random r = new Random();
            String randomString = r4[r.nextInt(r4.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head7_x2);
        } else if (percent >= 81 && percent <= 90) {
            String[] r5 = resources.getStringArray(R.array.R5);
            Random r = new Random();
            String randomString = r5[r.nextInt(r5.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head8_x2);
        } else if (percent >= 91 && percent <= 99) {
            String[] r6 = resources.getStringArray(R.array.R6);
            Random r = new Random();
            String randomString = r6[r.nextInt(r6.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head9_x2);
        } else if (percent == 100) {
            String[] r7 = resources.getStringArray(R.array.R7);
            Random r = new Random();
            String randomString = r7[r.nextInt(r7.length)];
            mTextResultEmo.setText(randomString);
            mImageResultEmo.setImageResource(R.drawable.head10_x2);
        }
    }

    /**
     * The activity is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set. The lesson code received as LESSON_ID is passed on under LESSON_CODE, along with the
     * teacher and class ids.
     */
    private void navigateToStartTestActivity() {
        Intent sbyIntent = new Intent(mContext, StcLessonStartTestActivity.class);
        sbyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sbyIntent.putExtra("TEACHER_ID", mTeacherId);
        sbyIntent.putExtra("CLASS_ID", mClassId);
        sbyIntent.putExtra("LESSON_CODE", mLessonCode);
        mContext.startActivity(sbyIntent);
    }

    /**
     * Builds and saves one AppUserResult for each entry of mItemIdList, taking the question,
     * answer, good-answer and status values from the same index of the parallel lists, so those
     * lists must be at least as long. Each record carries the teacher, class, lesson, module tag
     * "Grm", current user and its own timestamp.
     */
    private void saveAppUserResult() {
        for (int i = 0; i < mItemIdList.size(); ++i) {
            AppUserResult result = new AppUserResult();
            result.setTeacherId(mTeacherId);
            result.setClassId(mClassId);
            result.setLessonId(mLessonCode);
            result.setModuleId("Grm");
            result.setItemId(mItemIdList.get(i));
            result.setQuestionId(mQuestionIdList.get(i));
            result.setGoodAnswerId(mGoodAnswerIdList.get(i).toString());
            result.setAnswerId(mAnswerIdList.get(i).toString());
            result.setStatus(mAnswerStatusList.get(i));
            result.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));
            result.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

            // A failed save is logged and the loop moves on, so one bad record does not stop the
            // rest.
            try {
                result.save();
            } catch (Exception e) {
                Log.e("EngolaLog", e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((GrmResultListAdapter) mResultList.getAdapter()).shutdown();
        super.onDestroy();
    }

    //Override Back Button Event
    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour: lesson mode returns to the lesson start screen, any
        // other mode opens the topic list, and this activity is finished either way.
        if (workMode != null && workMode.equals("FROM_LESSON")) {
            navigateToStartTestActivity();
        } else {
            startActivity(new Intent(getApplicationContext(), GrmTopics.class));
        }
        finish();
    }
}
