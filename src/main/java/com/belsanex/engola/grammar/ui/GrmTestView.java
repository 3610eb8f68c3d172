/*
 * Runs a multiple-choice grammar test. Questions come either from lesson question ids passed in
 * the intent or from all questions of one topic; they are shuffled, the first questionCount are
 * kept, and they are shown one at a time as answer buttons. The done button alternates between a
 * check step and a next step, tracked by mIsDoneButton. Checking reveals the right answers and
 * scores the picked one into per-level counters and parallel id lists, and it saves a user
 * statistic. When every question has been shown, the collected results go to GrmResultView and
 * this screen finishes.
 */
package com.belsanex.engola.grammar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultStatResource;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmQuestionLine;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Its layout is inflated into MasterActivity's frameLayout, and it uses the base class for the
 * toolbar, header title, question counter and tooltip display.
 */
public class GrmTestView extends MasterActivity {

    /**
     * Created in onCreate and shut down in onDestroy. It only speaks the completed sentence when
     * mAutoPlaySentences came in as true.
     */
    TextToSpeech mSpeech;

    TextView myQuestionText;
    TextView myCurrentQuestionText;
    TextView myLevelText;
    TextView myTextFeedback;
    ImageView myExplanationButton;
    ImageView myDoneButton;
    ImageView myImageFeedback;

    /**
     * These three views are never attached to this screen's layout; setFeedbacks inflates a fresh
     * copy of them each time and hands it to showSweetTooltip.
     */
    ImageView imageFeedback;
    RelativeLayout feedBackLayout;
    TextView textFeedback;

    LinearLayout myAnswersRadioGroup;

    ProgressBar myProgressBar;
    /**
     * The answer button tapped last. The done button reads its tag and id, and the done button is
     * only enabled after a tap has set this field.
     */
    View selectedAnswerBtn;

    /**
     * True while the next press of the done button checks the picked answer; false after checking,
     * when the next press moves to the following question.
     */
    boolean mIsDoneButton;
    boolean mAutoPlaySentences;

    /**
     * myQuestions holds every candidate question in shuffled order. myQuestionsSubList copies its
     * first questionCount entries, and that is the set actually asked and sent to the result view.
     */
    List<GrmQuestion> myQuestions = new ArrayList<>();
    List<GrmQuestion> myQuestionsSubList;
    GrmTopic myTopic;

    /**
     * currQuestionIndx counts the questions already shown, because showQuestion increments it
     * after display. questionCount stays -1 unless the intent supplies a count.
     */
    Integer currQuestionIndx = 0;
    Integer questionCount = -1;

    GrmQuestion currQuest;

    /**
     * Counters keyed by level name. initAnswerStats resets them to zero for five levels, and each
     * scored answer adds one to the current topic's level.
     */
    public Map<String, Integer> rightAnswers = new HashMap<>();
    public Map<String, Integer> wrongAnswers = new HashMap<>();

    /**
     * Text of each picked answer, in the order the answers were checked.
     */
    public List<String> mAnswers = new ArrayList<>();

    /**
     * Parallel lists for the result view. mItemIdList and mQuestionIdList get one entry per
     * checked question, mAnswerIdList and mAnswerStatus one per scored pick, and mGoodAnswerIdList
     * one per button tagged right.
     */
    public List<Integer> mItemIdList = new ArrayList<>();
    public List<Integer> mQuestionIdList = new ArrayList<>();
    public List<Integer> mGoodAnswerIdList = new ArrayList<>();
    public List<Integer> mAnswerIdList = new ArrayList<>();
    public List<Boolean> mAnswerStatus = new ArrayList<>();

    private String mTeacherId;
    private String mClassId;
    private String mLessonCode;

    /**
     * Builds the question list before anything is shown. Any exception from the first lookup
     * onward closes the screen through onBackPressed instead of showing a half-built test.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.grm_test_view, frameLayout);

        myQuestionText = (TextView) findViewById(R.id.questiontext);
        myCurrentQuestionText = (TextView) findViewById(R.id.currentquestiontxt);
        myExplanationButton = (ImageView) findViewById(R.id.explanationButton);
        myDoneButton = (ImageView) findViewById(R.id.doneButton);
        myAnswersRadioGroup = (LinearLayout) findViewById(R.id.answers);
        myProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        myLevelText = (TextView) findViewById(R.id.levelIcon);
        myImageFeedback = (ImageView) findViewById(R.id.imageFeedbackEmo);
        myTextFeedback = (TextView) findViewById(R.id.textFeedback);

        feedBackLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.feedback, null);
        textFeedback = (TextView) feedBackLayout.findViewById(R.id.textFeedback);
        textFeedback.setText("");
        imageFeedback = (ImageView) feedBackLayout.findViewById(R.id.imageFeedbackEmo);

        // When the bundle is null, questList stays empty and questionCount stays -1, so the topic
        // branch below is taken.
        Bundle extras = getIntent().getExtras();
        ArrayList<StcLessonContentQuestion> questList = new ArrayList<>();

        if (extras != null) {
            questList = (ArrayList<StcLessonContentQuestion>) extras.getSerializable("QUESTION_LIST");
            questionCount = extras.getInt("questioncount");
            mAutoPlaySentences = extras.getBoolean("autoplay");
        }

        // These lesson identifiers are not used here; they are only carried through to the result
        // view.
        mTeacherId = getIntent().getStringExtra("TEACHER_ID");
        mClassId = getIntent().getStringExtra("CLASS_ID");
        mLessonCode = getIntent().getStringExtra("LESSON_ID");

        // Lesson questions are given explicitly; otherwise all questions of the topic are used
        if (questList != null && !questList.isEmpty()) {
            for (StcLessonContentQuestion q : questList) {
                // Each lesson entry stores the topic id and question id as values converted with
                // Integer.valueOf, and the question is loaded by that pair.
                GrmQuestion quest = new GrmQuestionResource().getQuestionByGrmIdAndQuestionId(
                        Integer.valueOf(q.getItemId()), Integer.valueOf(q.getQuestId()));
                myQuestions.add(quest);
            }
        } else {
            // The topic id is -1 when the intent does not carry it.
            int grmId = getIntent().getIntExtra("GRM_ID", -1);
            myTopic = new GrmTopicResource().getGrmTopic(grmId);

            for (GrmQuestion q : myTopic.getQuestions()) {
                myQuestions.add(q);
            }
        }

        try {

            // The toolbar topic is taken from the first question. An empty list throws
            // IndexOutOfBoundsException here, which the first catch handles.
            myTopic = new GrmTopicResource().getGrmTopic(myQuestions.get(0).getGrmId());
            Collections.shuffle(myQuestions);
            myExplanationButton.setOnClickListener(onExplanationButtonClick);
            myDoneButton.setOnClickListener(onDoneButtonClick);
            // A question count of 0 means all questions
            questionCount = (questionCount == 0) ? myQuestions.size() : questionCount;

            // Copying the subList view gives a standalone list. For example, 12 questions with a
            // count of 0 become a count of 12, while a count of 5 asks the first five after
            // shuffling. A count above the list size, or the -1 default, makes subList throw, and
            // the screen closes.
            myQuestionsSubList = new ArrayList<>(myQuestions.subList(0, questionCount));

            myProgressBar.setMax(questionCount);
            super.initToolbar(Html.fromHtml(myTopic.getTitle()).toString());

            initAnswerStats();

            // The speech engine starts asynchronously and onInitListener sets its language later.
            // The first question is shown, then the done button is put into check mode.
            mSpeech = new TextToSpeech(getApplicationContext(), onInitListener);
            showQuestion();
            setDoneButtonBehaviour(true);

        } catch (IndexOutOfBoundsException ccc) {
            // Both catches print the error and leave the screen.
            ccc.printStackTrace();
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mSpeech != null) {
            mSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Exceptions from the base back handling are printed and swallowed, so the calls from
     * onCreate's catch blocks cannot throw again.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ccc) {
            ccc.printStackTrace();
        }
    }

    /**
     * The level string of any scored topic must be one of these five keys, because the increments
     * unbox the value stored for it.
     */
    private void initAnswerStats() {

        this.rightAnswers.clear();
        this.rightAnswers.put("A1", 0);
        this.rightAnswers.put("A2", 0);
        this.rightAnswers.put("B1", 0);
        this.rightAnswers.put("B2", 0);
        this.rightAnswers.put("C1", 0);

        this.wrongAnswers.clear();
        this.wrongAnswers.put("A1", 0);
        this.wrongAnswers.put("A2", 0);
        this.wrongAnswers.put("B1", 0);
        this.wrongAnswers.put("B2", 0);
        this.wrongAnswers.put("C1", 0);
    }

    /**
     * Shows the question at currQuestionIndx and then advances the index. When the index equals
     * questionCount, every question has been asked and the result view opens.
     */
    private void showQuestion() {

        if (currQuestionIndx < questionCount) {

            myImageFeedback.setVisibility(View.INVISIBLE);
            myTextFeedback.setVisibility(View.INVISIBLE);
            currQuest = myQuestionsSubList.get(currQuestionIndx);
            // The topic is looked up again for each question, since lesson questions can come from
            // different topics; the header title and level colour follow it.
            myTopic = new GrmTopicResource().getGrmTopic(currQuest.getGrmId());

            myQuestionText.setText(Html.fromHtml(currQuest.getQuestion()));
            super.setHeaderTitle(Html.fromHtml(myTopic.getTitle()).toString());

            // Shows the question number and total, for example "3/10" for the third of ten
            // questions.
            super.setQuestionCounter((currQuestionIndx + 1) + "/" + questionCount);

            deleteAnswerRadioButtons();
            addAnswerRadioButtons();
            new ColorHandler(this).setTextViewColorsByLevel(myLevelText, myTopic.getLevels());

            myProgressBar.setProgress(currQuestionIndx + 1);
            // The done button stays disabled until an answer is tapped. The index is incremented
            // only after the question is displayed.
            setDoneButtonEnabled(false);
            currQuestionIndx++;

        } else if (currQuestionIndx.intValue() == questionCount.intValue()) {
            showResultView();
        }
    }

    /**
     * true shows the accept icon and puts the button in check mode; false shows the next arrow.
     */
    public void setDoneButtonBehaviour(boolean isNext) {

        mIsDoneButton = isNext;
        myDoneButton.setImageResource(isNext ? R.drawable.accept_white_x3 : R.drawable.arrow_next_white);
    }

    private void setDoneButtonEnabled(boolean isEnabled) {

        // A disabled button is dimmed to 40% opacity as well as made unclickable.
        myDoneButton.setAlpha((isEnabled == true) ? 1.0f : 0.4f);
        myDoneButton.setEnabled(isEnabled);
    }

    private void addAnswerRadioButtons() {

        // The lines are shuffled in place, so the answer order changes each time a question is
        // shown.
        ArrayList<GrmQuestionLine> lines = (ArrayList<GrmQuestionLine>) myQuestions.get(currQuestionIndx).getQuestionLines();
        Collections.shuffle(lines);

        for (int i = 0; i < lines.size(); i++) {

            Button myButton = new Button(this);
            myButton.setTransformationMethod(null);
            // Id built from topic, question, line and position
            myButton.setId(myTopic.getGrmId() * 1000 + currQuest.getQuestId() * 100 + lines.get(i).getQuestionLineId() * 10 + i);
            // The tag holds the line's good value, which the check step compares with the
            // ResultType values.
            myButton.setTag(lines.get(i).getGood());
            myButton.setText(Html.fromHtml(lines.get(i).getQuestion()));
            myButton.setBackgroundColor(getResources().getColor(R.color.primaryBackgroundColor));
            myButton.setBackgroundResource(R.drawable.answer_button_background);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(10, 10, 10, 10);
            myButton.setLayoutParams(layoutParams);
            myButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every button first leaves only the tapped one with the selected
                    // background.
                    resetButtonStates();
                    v.setBackgroundResource(R.drawable.answer_button_background_selected);
                    selectedAnswerBtn = v;
                    setDoneButtonEnabled(true);
                }
            });

            myAnswersRadioGroup.addView(myButton);
        }
    }

    private void deleteAnswerRadioButtons() {
        myAnswersRadioGroup.removeAllViews();
    }

    /**
     * Passes the asked questions, the counters and all parallel lists to GrmResultView, together
     * with the isTest flag and work mode read from this screen's intent.
     */
    private void showResultView() {

        Boolean isTest = getIntent().getBooleanExtra("isTest", false);

        Intent myIntent = new Intent(this, GrmResultView.class);

        myIntent.putExtra("isTest", isTest);
        myIntent.putExtra("questions", (Serializable) myQuestionsSubList);
        myIntent.putExtra("rightAnswers", (Serializable) rightAnswers);
        myIntent.putExtra("wrongAnswers", (Serializable) wrongAnswers);
        myIntent.putExtra("answers", (Serializable) mAnswers);
        myIntent.putExtra("grmid", myTopic.getGrmId());

        myIntent.putExtra("WORK_MODE", getIntent().getStringExtra("WORK_MODE"));
        myIntent.putExtra("TEACHER_ID", (Serializable) mTeacherId);
        myIntent.putExtra("CLASS_ID", (Serializable) mClassId);
        myIntent.putExtra("LESSON_ID", (Serializable) mLessonCode);

        myIntent.putExtra("ITEM_ID_LIST", (Serializable) mItemIdList);
        myIntent.putExtra("QUESTION_ID_LIST", (Serializable) mQuestionIdList);
        myIntent.putExtra("ANSWER_ID_LIST", (Serializable) mAnswerIdList);
        myIntent.putExtra("ANSWER_STATUS_LIST", (Serializable) mAnswerStatus);
        myIntent.putExtra("GOOD_ANSWER_ID_LIST", (Serializable) mGoodAnswerIdList);

        startActivity(myIntent);

        // The counters are reset, and finish removes this screen from the back stack so that back
        // does not return to a finished test.
        initAnswerStats();
        finish();
    }

    /**
     * Restores the default background on every Button child of the answer container.
     */
    private void resetButtonStates() {

        int size = myAnswersRadioGroup.getChildCount();

        for (int i = 0; i < size; i++) {

            View child = myAnswersRadioGroup.getChildAt(i);

            if (child instanceof Button) {
                child.setBackgroundResource(R.drawable.answer_button_background);
            }
        }
    }

    /**
     * Handles both modes of the done button. Check mode grades the pick and switches to next mode;
     * next mode shows the following question and switches back.
     */
    private View.OnClickListener onDoneButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Integer doneButtonTag = (Integer) selectedAnswerBtn.getTag();

            if (mIsDoneButton) {

                // The lines are reloaded for the current question and matched to buttons by their
                // text.
                ArrayList<GrmQuestionLine> questionLines = (ArrayList<GrmQuestionLine>) new GrmQuestionResource().getQuestionsLinesByQuestion(currQuest);

                mItemIdList.add(currQuest.getGrmId());
                mQuestionIdList.add(currQuest.getQuestId());

                int size = myAnswersRadioGroup.getChildCount();

                for (int i = 0; i < size; i++) {

                    View child = myAnswersRadioGroup.getChildAt(i);

                    if (child instanceof Button) {

                        Button rb = (Button) child;

                        // Button text is rendered from HTML, so the match compares that plain text
                        // with each stored line, both trimmed.
                        GrmQuestionLine curQuestrenLine = findCurrentQuestionLineByAnswer(questionLines, rb.getText().toString());
                        GrmTopic curGrmTopic = new GrmTopicResource().getGrmTopic(curQuestrenLine.getGrmId());

                        // Every button tagged right is revealed and filled into the sentence,
                        // whatever was picked. Only the picked button is scored, and only when
                        // the picked answer was right.
                        if ((Integer) rb.getTag() == GlobalVariables.ResultType.RIGHT.getValue()) {

                            String answerFromButton = rb.getText().toString();
                            rb.setTextColor(getResources().getColor(R.color.grmRightAnswer));
                            rb.setBackgroundResource(R.drawable.answer_button_background_good_with_border);

                            String buttonText = String.valueOf(Html.fromHtml(insertAnswerToQuestion(currQuest.getQuestion(), answerFromButton)));
                            myQuestionText.setText(Html.fromHtml(insertAnswerToQuestion(currQuest.getQuestion(), answerFromButton)));

                            if (mAutoPlaySentences)
                                mSpeech.speak(buttonText, TextToSpeech.QUEUE_FLUSH, null);

                            // Only when the picked button is this right button is the answer
                            // counted right, recorded and saved as a result statistic.
                            if (doneButtonTag == GlobalVariables.ResultType.RIGHT.getValue() && selectedAnswerBtn.getId() == rb.getId()) {

                                rb.setBackgroundResource(R.drawable.answer_button_background_good);
                                rb.setTextColor(getResources().getColor(R.color.primaryBackgroundColor));
                                rightAnswers.put(myTopic.getLevels(), rightAnswers.get(myTopic.getLevels()) + 1);
                                mAnswers.add(answerFromButton);

                                setFeedbacks(true);

                                mAnswerStatus.add(true);
                                mAnswerIdList.add(curQuestrenLine.getQuestionLineId());

                                AppUserResultStatResource appUserResultStatDll = new AppUserResultStatResource();
                                appUserResultStatDll.saveAppUserResultStat("GRM", true, curGrmTopic.getLevels());
                            }

                            // Added for every button tagged right, whether or not it was picked.
                            mGoodAnswerIdList.add(curQuestrenLine.getQuestionLineId());

                        } else if ((Integer) rb.getTag() == GlobalVariables.ResultType.WRONG.getValue()) {

                            // A wrong button is marked only when it is the one that was picked;
                            // unpicked wrong buttons keep their default look.
                            if (doneButtonTag == GlobalVariables.ResultType.WRONG.getValue() && selectedAnswerBtn.getId() == rb.getId()) {

                                wrongAnswers.put(myTopic.getLevels(), wrongAnswers.get(myTopic.getLevels()) + 1);

                                mAnswers.add(rb.getText().toString());
                                rb.setBackgroundResource(R.drawable.answer_button_background_wrong);
                                rb.setTextColor(getResources().getColor(R.color.primaryBackgroundColor));

                                setFeedbacks(false);

                                mAnswerStatus.add(false);
                                mAnswerIdList.add(curQuestrenLine.getQuestionLineId());

                                AppUserResultStatResource appUserResultStatDll = new AppUserResultStatResource();
                                appUserResultStatDll.saveAppUserResultStat("GRM", false, curGrmTopic.getLevels());
                            }
                        }
                    }
                }

                // After checking, the done button stays enabled and switches to next mode.
                setDoneButtonBehaviour(false);

            } else {
                showQuestion();
                setDoneButtonBehaviour(true);
            }
        }

        // Replaces the underscore gap in the question with the highlighted answer
        private String insertAnswerToQuestion(String question, String answer) {

            // For example, "I ___ to school" with answer "go" becomes "I <b><font
            // color='#8C0095'>go</font></b> to school". A question with no underscore is returned
            // unchanged.
            String res = question;

            if ((question.contains("_"))) {

                // The gap runs from the first underscore to the last underscore, both included,
                // and every occurrence of that exact text is replaced.
                String wordToReplace = question.substring(question.indexOf("_"), question.lastIndexOf("_") + 1);
                answer = "<b><font color='" + "#8C0095" + "'>" + answer + "</font></b>";
                res = question.replace(wordToReplace, answer);

            }

            return res;
        }

        private void setFeedbacks(boolean isRight) {

            if (isRight) {

                // A feedback line is picked at random from the resource array, which must not be
                // empty because nextInt(0) throws.
                String goodAnswersStr[] = getResources().getStringArray(R.array.goodAnswers);
                String stringArray[] = new String[goodAnswersStr.length];

                for (int i = 0; i < goodAnswersStr.length; i++) {
                    stringArray[i] = goodAnswersStr[i];
                }

                Random r = new Random();
                String feedback = stringArray[r.nextInt(stringArray.length)];

                myTextFeedback.setText(feedback);
                // The inline feedback text is always set, but the tooltip is only shown for a
                // non-empty string.
                if (feedback.length() != 0) {
                    feedBackLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.feedback, null);
                    textFeedback = (TextView) feedBackLayout.findViewById(R.id.textFeedback);
                    textFeedback.setText(feedback);
                    imageFeedback = (ImageView) feedBackLayout.findViewById(R.id.imageFeedbackEmo);

                    imageFeedback.setImageResource(R.drawable.head5_x2);
                    showSweetTooltip(feedBackLayout, GlobalVariables.APP_FEEDBACK_DURATION);
                }

            } else {

                // Same as the right branch, with the wrong-answer strings and a different face
                // image.
                String wrongAnswersStr[] = getResources().getStringArray(R.array.wrongAnswers);
                String stringArray[] = new String[wrongAnswersStr.length];

                for (int i = 0; i < wrongAnswersStr.length; i++) {

                    stringArray[i] = wrongAnswersStr[i];
                }

                Random r = new Random();
                String feedback = stringArray[r.nextInt(stringArray.length)];

                myTextFeedback.setText(feedback);

                if (feedback.length() != 0) {

                    feedBackLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.feedback, null);
                    textFeedback = (TextView) feedBackLayout.findViewById(R.id.textFeedback);
                    textFeedback.setText(feedback);
                    imageFeedback = (ImageView) feedBackLayout.findViewById(R.id.imageFeedbackEmo);

                    imageFeedback.setImageResource(R.drawable.head3_x2);

                    showSweetTooltip(feedBackLayout, GlobalVariables.APP_FEEDBACK_DURATION);
                }
            }
        }

        // Returns the first line whose trimmed text equals the trimmed answer, or null when no
        // line matches.
        private GrmQuestionLine findCurrentQuestionLineByAnswer(ArrayList<GrmQuestionLine> questionLines, String answer) {

            GrmQuestionLine res = null;

            for (GrmQuestionLine q : questionLines) {
                if ((q.getQuestion().trim()).equals(answer.trim())) {
                    res = q;
                    break;
                }
            }

            return res;
        }
    };

    private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {
            // The language is set from AppSettings only when the engine started without error.
            if (status != TextToSpeech.ERROR) {
                mSpeech.setLanguage(AppSettings.getLocale());
            }
        }
    };

    private View.OnClickListener onExplanationButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Any exception while building the explanation dialog shows a short toast instead.
            try {
                new GrmExplanationViewDlg(GrmTestView.this, myTopic, currQuest);

            } catch (Exception ccc) {
                Toast.makeText(MasterActivity.mContext, getString(R.string.grammar_explanation_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
