/*
 * Runs the irregular-verbs module as one activity whose ViewFlipper holds four children, added in
 * order: a searchable verb list (0), a letter-tile spelling test (1), a single-verb detail page
 * (2) and a results page (3). Picking a verb in the list calls ShowVerb, which fills the detail
 * page; swipes and the header arrows step through the list using lastShowedVerbPos. A test starts
 * from the start dialog's listener, or straight away in study-centre mode. StartTest collects the
 * form ids and askQuestion loads each question; the key, delete and done handlers share
 * userAnswer, goodVerbForm and currentQuestion until ShowResult runs. In study-centre mode, the
 * answers recorded in mGoodAnswers, mAnswers and mAnswerStatus are saved per question and a
 * summary is sent out.
 */
package com.belsanex.engola.irregularverbs.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultStatResource;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.MessageHelper;
import com.belsanex.engola.common.utils.OnSwipeTouchListener;
import com.belsanex.engola.irregularverbs.bll.QuestionItem;
import com.belsanex.engola.irregularverbs.bll.ResultsListAdapter;
import com.belsanex.engola.irregularverbs.bll.VerbFormListItem;
import com.belsanex.engola.irregularverbs.bll.VerbFormsListAdapter;
import com.belsanex.engola.irregularverbs.bll.VerbListItem;
import com.belsanex.engola.irregularverbs.bll.VerbsListAdapter;
import com.belsanex.engola.irregularverbs.dll.entities.IrvDefinition;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvDefinitionResource;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbFormsResource;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.belsanex.engola.studycentre.users.lesson.ui.StcLessonStartTestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IrregularVerbsMainActivity extends MasterActivity {

    /**
     * Children are reached by index through setDisplayedChild, so the order of the addView calls
     * in onCreate fixes which index shows which page.
     */
    public ViewFlipper myViewFlipper;

    /**
     * Header and navigation buttons from the detail and results pages, the test's done button, and
     * the list page's test button.
     */
    ImageView backButton, playButton, doneButton, shareResultbButton, newTestButton,
            testButton, nextVerbButton, prevVerbButton, mTranslateButton;
    /**
     * The test's thirteen letter tiles; each loop over them uses the fixed bound 13, which must
     * match this array's size.
     */
    Button[] keyButtons;
    Button deleteButton;
    ListView verbsListView, verbFormsListView, resultsListView;
    TextView headerDefinition, levelIcon, textFeedback, questionView, translationView;
    TextView myResultText, myYourScoreText, myScorePercentText;
    ProgressBar progressBar, mProgressbar;
    ImageView myResultImageView, imageFeedback;

    Context context, appContext, irvContext;
    /**
     * State of the question on screen, set by askQuestion and read by setHtml and the done
     * handler; userAnswer holds the letters typed so far.
     */
    String userAnswer, verb, verbTranslation, sentence, label, form, goodVerbForm, level;
    /**
     * Index into verbsArray of the verb on the detail page; prevVerb and nextVerb step from it.
     */
    int lastShowedVerbPos;
    /**
     * True while the done button checks an answer, false while it moves on to the next question.
     */
    boolean isDoneButton;
    LayoutInflater layoutInflater;
    RelativeLayout feedBackLayout;
    /**
     * currentQuestion is the zero-based index into formIds; testDifficulty is how many random
     * letters askQuestion adds to the tiles.
     */
    int currentQuestion, testDifficulty;
    /**
     * questionCount starts as the requested size and StartTest overwrites it with the number of
     * form ids actually loaded; goodAnswers counts correct answers in the current test.
     */
    public int questionCount, goodAnswers;
    public boolean showTranslation;
    public String translationLanguage;
    public int AmE_BrE, RareForms;

    TextToSpeech speech;
    /**
     * Ids of the verb forms asked in the current test, in the order they are asked.
     */
    ArrayList<Integer> formIds;
    String testLevelFilter;

    ArrayList<VerbListItem> verbsArray;
    VerbsListAdapter verbsListAdapter;

    ArrayList<VerbFormListItem> verbFormListItems, resultsArray;
    VerbFormsListAdapter verbFormsListAdapter;
    ResultsListAdapter resultsListAdapter;
    public StartTestDlg.StartTestOnClickListener startTestOnClickListener;
    boolean autoPlaySentences, onlyFromThatLevel;

    private String mWorkMode;
    private ArrayList<StcLessonContentQuestion> lessonContentQuestionList;
    /**
     * These three lists get one entry per checked answer, in the order of formIds, so index i in
     * each matches formIds.get(i) when saveAppUserResult reads them.
     */
    public List<String> mGoodAnswers = new ArrayList<>();
    public List<String> mAnswers = new ArrayList<String>();
    public List<Boolean> mAnswerStatus = new ArrayList<Boolean>();
    boolean isTest = false;
    private String mTeacherId, mClassId, mLessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Settings are read before super.onCreate, so these fields already hold their values when
        // the base setup runs.
        context = appContext = getBaseContext();
        irvContext = this;
        authModel = new AuthModel(context);

        // These are the activity's private preferences; the start-test listener writes its choices
        // to this same file.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        showTranslation = AppSettings.APP_SHOW_TRANSLATION_OF_VERBS;
        translationLanguage = AppSettings.IRV_TRANSLATION_LANGUAGE;
        testLevelFilter = AppSettings.IRV_TEST_LEVEL;
        questionCount = AppSettings.IRV_TEST_VERBS_NUMBER;
        testDifficulty = prefs.getInt(getString(R.string.TestDifficulty), 0);
        autoPlaySentences = AppSettings.IRV_TEST_AUTO_PLAY_SENTENCES;
        onlyFromThatLevel = AppSettings.IRV_TEST_ONLY_SELECTED_LEVEL;
        AmE_BrE = prefs.getInt("AmE_BrE", AppSettings.getAmeBre());
        RareForms = prefs.getInt("RareForms", AppSettings.getRareForm());
        AppColors = prefs.getInt("AppColors", 0);

        super.onCreate(savedInstanceState);

        // Puts the module layout into frameLayout, a container supplied by MasterActivity.
        getLayoutInflater().inflate(R.layout.irv_main,
                frameLayout);

        super.initToolbar(getResources().getString(R.string.APPBAR_HEADER_TITLE_IRV_VERBS));

        myViewFlipper = (ViewFlipper) this
                .findViewById(R.id.viewFlipper1);

        layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // View pos0 Layout
        //      Layout inflate
        View lp_id1 = layoutInflater.inflate(R.layout.irv_verb_list_view, null);
        // First child, index 0: the verb list shown on launch and returned to by onBackPressed.
        myViewFlipper.addView(lp_id1);

        super.initSearchControl(true, true);

        // Presets the level buttons; searchVerbs reads the selected level from levelHandler when
        // it filters the list.
        if (AppSettings.APPLICATION_USEDEFLEVEL) {
            levelHandler.setLevelButtons(AppSettings.APPLICATION_DEFLEVEL);
        }

        //      Navigate To Test Start
        testButton = (ImageView) lp_id1.findViewById(R.id.test_button);
        testButton.setOnClickListener(onTestButtonClick);

        //      List of Verbs
        verbsListView = (ListView) lp_id1.findViewById(R.id.listView1);
        verbsArray = new ArrayList<>();
        verbsListAdapter = new VerbsListAdapter(IrregularVerbsMainActivity.this, verbsArray);
        verbsListView.setAdapter(verbsListAdapter);

        verbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the soft keyboard opened by the search box before the detail page slides
                // in.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchTextBox.getWindowToken(), 0);
                ShowVerb(position, true);
            }
        });
        // --- End of View 1 -----------------

        // View pos1 Layout
        //      Layout inflate
        lp_id1 = layoutInflater.inflate(R.layout.irv_test_view, null);
        // Second child, index 1: the spelling test page.
        myViewFlipper.addView(lp_id1);

        //      ProgressBar / Feedback
        progressBar = (ProgressBar) lp_id1.findViewById(R.id.progressBar1);

        // The feedback layout is not added to the flipper; it is only tooltip content, and the
        // done handler inflates a fresh copy for each answer.
        feedBackLayout = (RelativeLayout) layoutInflater.inflate(R.layout.feedback, null);

        textFeedback = (TextView) feedBackLayout.findViewById(R.id.textFeedback);

        textFeedback.setText("");
        levelIcon = (TextView) lp_id1.findViewById(R.id.levelIcon);
        imageFeedback = (ImageView) feedBackLayout.findViewById(R.id.imageFeedbackEmo);
        //      Verb form text
        questionView = (TextView) lp_id1.findViewById(R.id.questiontext);

        //      Translation text
        translationView = (TextView) lp_id1.findViewById(R.id.translationtext);

        //      Done Button
        doneButton = (ImageView) this.findViewById(R.id.donebutton);



        // doneButton and the keys below are found through the activity rather than lp_id1, so they
        // must exist somewhere in the activity's view tree once the test page is attached.
        doneButton.setOnClickListener(onDoneButtonClick);

        //      Keyboard
        keyButtons = new Button[13];
        keyButtons[0] = (Button) this.findViewById(R.id.key1);
        keyButtons[1] = (Button) this.findViewById(R.id.key2);
        keyButtons[2] = (Button) this.findViewById(R.id.key3);
        keyButtons[3] = (Button) this.findViewById(R.id.key4);
        keyButtons[4] = (Button) this.findViewById(R.id.key5);
        keyButtons[5] = (Button) this.findViewById(R.id.key6);
        keyButtons[6] = (Button) this.findViewById(R.id.key7);
        keyButtons[7] = (Button) this.findViewById(R.id.key8);
        keyButtons[8] = (Button) this.findViewById(R.id.key9);
        keyButtons[9] = (Button) this.findViewById(R.id.key10);
        keyButtons[10] = (Button) this.findViewById(R.id.key11);
        keyButtons[11] = (Button) this.findViewById(R.id.key12);
        keyButtons[12] = (Button) this.findViewById(R.id.key13);

        //     Delete button
        deleteButton = (Button) this.findViewById(R.id.delete);

        // --- End of View 2 -----------------

        // View pos2 Layout
        //      Layout inflate
        lp_id1 = layoutInflater.inflate(R.layout.irv_one_verb_view, null);

        // On the detail page a right swipe shows the previous verb and a left swipe shows the next
        // one.
        lp_id1.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                prevVerb();
            }

            public void onSwipeLeft() {
                nextVerb();
            }
        });

        myViewFlipper.addView(lp_id1);

        //      List of Verb forms
        verbFormsListView = (ListView) lp_id1.findViewById(R.id.listView2);

        // The list gets the same swipe listener so that swipes over the rows, which the list
        // handles itself, also change the verb.
        verbFormsListView.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                prevVerb();
            }

            public void onSwipeLeft() {
                nextVerb();
            }
        });

        // ShowVerb replaces this list and adapter for every verb, so these first instances only
        // cover the page before any verb is picked.
        verbFormListItems = new ArrayList<>();
        verbFormsListAdapter = new VerbFormsListAdapter(IrregularVerbsMainActivity.this, verbFormListItems);
        verbFormsListView.setAdapter(verbFormsListAdapter);
        headerDefinition = (TextView) lp_id1.findViewById(R.id.header_definition);
        //      Header buttons
        nextVerbButton = (ImageView) lp_id1.findViewById(R.id.next_button);
        nextVerbButton.setOnClickListener(onNextButtonClick);
        prevVerbButton = (ImageView) lp_id1.findViewById(R.id.prev_button);
        prevVerbButton.setOnClickListener(onPrevButtonClick);
        // The play button opens the start-test dialog, the same as the list page's test button.
        playButton = (ImageView) lp_id1.findViewById(R.id.play_button);
        playButton.setOnClickListener(onPlayButtonClick);

        mTranslateButton = (ImageView) lp_id1.findViewById(R.id.translation_switch);
        mTranslateButton.setOnClickListener(onTranslateButtonClick);
        // --- End of View 3 -----------------

        // View pos3 Layout
        //      Layout inflate
        lp_id1 = layoutInflater.inflate(R.layout.irv_result_view, null);
        //      Result LIst
        resultsArray = new ArrayList<>();
        // resultsArray is only cleared and appended to, never reassigned, so this adapter keeps
        // pointing at the live list and ShowResult only has to notify it.
        resultsListView = (ListView) lp_id1.findViewById(R.id.resultList);
        resultsListAdapter = new ResultsListAdapter(this, resultsArray);
        resultsListView.setAdapter(resultsListAdapter);

        //      My reward

        myResultText = (TextView) lp_id1.findViewById(R.id.textResultEmo);
        myResultImageView = (ImageView) lp_id1.findViewById(R.id.imageResultEmo);
        myYourScoreText = (TextView) lp_id1.findViewById(R.id.yourscore);
        myScorePercentText = (TextView) lp_id1.findViewById(R.id.percent);
        mProgressbar = (ProgressBar) lp_id1.findViewById(R.id.performance_progress_bar);
        //      Header buttons
        backButton = (ImageView) lp_id1.findViewById(R.id.back_button);
        backButton.setOnClickListener(onBackButtonClick);
        shareResultbButton = (ImageView) lp_id1.findViewById(R.id.shareresult_button);
        shareResultbButton.setOnClickListener(onShareResultButtonClick);
        newTestButton = (ImageView) lp_id1.findViewById(R.id.newtest_button);
        newTestButton.setOnClickListener(onNewTestButtonClick);
        // --- End of View 4 -----------------
        myViewFlipper.addView(lp_id1);

        // Verb search
        searchVerbs();

        // Load first child
        myViewFlipper.setDisplayedChild(0);

        // Created after the flipper setup but before any test can start, because StartTest clears
        // these lists.
        formIds = new ArrayList<>();
        lessonContentQuestionList = new ArrayList<>();

        // Default level for the level badge until askQuestion sets it from the first question.
        level = "A1";

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = (int) (metrics.widthPixels / metrics.density);
        int screenHeight = (int) (metrics.heightPixels / metrics.density);

        // The engine starts asynchronously; the language is set in onInit only when start-up did
        // not report ERROR.
        speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    speech.setLanguage(AppSettings.getLocale());
                }
            }
        });

        // Receives the dialog's choices, copies them into the test fields, stores them in the
        // activity preferences with a synchronous commit, and then starts the test.
        startTestOnClickListener = new StartTestDlg.StartTestOnClickListener() {
            @Override
            public void onStartClick(int selectedQuestionCount, String levelFilter, int difficultyLevel,
                                     boolean isAutoPlaySentences, boolean isOnlyFromThatLevel) {
                questionCount = selectedQuestionCount;
                testLevelFilter = levelFilter;
                testDifficulty = difficultyLevel;
                autoPlaySentences = isAutoPlaySentences;
                onlyFromThatLevel = isOnlyFromThatLevel;

                SharedPreferences pref = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(getString(R.string.AutoPlaySentences), (boolean) autoPlaySentences);
                edit.putBoolean(getString(R.string.OnlyFromThatLevel), (boolean) onlyFromThatLevel);
                edit.putString(getString(R.string.TestLevelFilter), testLevelFilter);
                edit.putInt(getString(R.string.QuestionCount), questionCount);
                edit.putInt(getString(R.string.TestDifficulty), testDifficulty);
                edit.commit();

                StartTest();
            }
        };

        // An extra WORK_MODE of FROM_STUDY_CENTRE switches the activity into lesson mode: back
        // navigation, the question source and the end-of-test handling all change.
        mWorkMode = getIntent().getStringExtra("WORK_MODE");

        if(mWorkMode != null && mWorkMode.equals("FROM_STUDY_CENTRE")){
            // Get it from extra!
            isTest = getIntent().getBooleanExtra("isTest", false);

            // For a practice (non-test) lesson, lp_id1 now refers to the results layout, the last
            // one inflated, so the finalize button shown here sits on the results page.
            if(!isTest){
                ImageView finalize_button = (ImageView) lp_id1.findViewById(R.id.finalize_button);
                finalize_button.setVisibility(View.VISIBLE);
                finalize_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!GlobalVariables.APP_NETWORK_CONNECTED) {
                            DialogHelper.showSweetDialog(context, SWEET_ALERT_LEVEL.INFO, context.getString(R.string.app_error_nonetwork));
                        } else {
                            // Results are saved and sent first, then the user goes back to the
                            // lesson's start-test screen.
                            saveAndSendAppResult();
                            navigateToStartTestActivity();
                        }
                    }
                });
            }


            mTeacherId = getIntent().getStringExtra("TEACHER_ID");
            mClassId = getIntent().getStringExtra("CLASS_ID");
            mLessonId = getIntent().getStringExtra("LESSON_ID");
            // In lesson mode the test starts at once, but only when the global network flag is
            // set; otherwise an info dialog shows and the list page stays.
            if (!GlobalVariables.APP_NETWORK_CONNECTED) {
                DialogHelper.showSweetDialog(context, SWEET_ALERT_LEVEL.INFO, context.getString(R.string.app_error_nonetwork));
            } else {
                StartTest();
            }
        }
    }

    /**
     * Writes one AppUserResult per question, then sends a summary with the score and a raw string
     * built as "|userId|classCode|lessonCode", e.g. "|u1|C7|L3". The class and lesson are looked
     * up by the ids from the intent.
     */
    private void saveAndSendAppResult() {
        saveAppUserResult();

        StringBuffer raw_result = new StringBuffer();
        StcClass mClass = new StcClassResource().getClassByCode(mClassId);
        StcLesson mLesson = new StcLessonResource().getStcLessonByCode(mLessonId);

        raw_result.append("|" + GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .append("|" + mClass.getCode())
                .append("|" + mLesson.getCode());

        MessageHelper.sendResult(mTeacherId, "Irregular Verbs", mClass.getTitle(),
                mLesson.getTitle(), goodAnswers, questionCount, raw_result.toString());
    }

    private void navigateToStartTestActivity() {
        // The lesson id received as LESSON_ID is passed on under the key LESSON_CODE.
        Intent intent = new Intent(mContext, StcLessonStartTestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TEACHER_ID", mTeacherId);
        intent.putExtra("CLASS_ID", mClassId);
        intent.putExtra("LESSON_CODE", mLessonId);
        mContext.startActivity(intent);
    }

    /**
     * In lesson mode Back always returns to the lesson's start-test screen and finishes this
     * activity. Otherwise, any page but the list resets the header and slides back to index 0, and
     * on the list it opens the dashboard. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        try {

            if (mWorkMode != null && mWorkMode.equals("FROM_STUDY_CENTRE")) {
                navigateToStartTestActivity();
                finish();
                return;
            }

            if (this.myViewFlipper.getDisplayedChild() != 0) {
                super.setQuestionCounter("");
                super.setHeaderTitle("Irregular verbs");
                super.setHeaderLevel("");

                this.myViewFlipper.setInAnimation(this,
                        R.anim.slide_in_left);
                this.myViewFlipper.setOutAnimation(this,
                        R.anim.slide_out_right);

                this.myViewFlipper.setDisplayedChild(0);
            } else {
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            Log.e("EngolaLog", "Ex: onBackPressed", ex);
        }
    }

    /**
     * Called back by the base search control; it re-runs the verb query.
     */
    @Override
    public void Searching() {
        searchVerbs();
    }

    /**
     * The listener field of the same name, used by the results page's back button, delegates here.
     */
    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Appends the tile's letter and hides the tile so each tile is used at most once; this also
     * enables done, which askQuestion disabled.
     */
    public void onKeyButtonClick(View v) {
        Button button = (Button) v;
        userAnswer = userAnswer + button.getText();
        setHtml();
        v.setVisibility(View.INVISIBLE);

        setDoneButtonEnabled(true);
    }

    /**
     * Removes the last typed letter and shows again the first hidden tile whose letter matches it,
     * ignoring case. With two hidden 'e' tiles either one is restored, since they carry the same
     * letter. An empty answer leaves everything unchanged.
     */
    public void onDeleteButtonClick(View v) {
        if (userAnswer.length() > 0) {
            String lastLetter = userAnswer.substring(userAnswer.length() - 1);

            for (int i = 0; i < 13; i++) {
                if (keyButtons[i].getVisibility() == View.INVISIBLE && keyButtons[i].getText().toString().equalsIgnoreCase(lastLetter)) {
                    keyButtons[i].setVisibility(View.VISIBLE);
                    break;
                }
            }

            userAnswer = userAnswer.substring(0, userAnswer.length() - 1);
            setHtml();
        }
    }

    public void VerbFormsListPlayButtonClick(View v) {
        // The row's tag holds its index. Index 2 means the detail page, so the sample comes from
        // verbFormListItems; on any other page it comes from resultsArray.
        int id = (Integer) v.getTag();
        String sample;
        sample = myViewFlipper.getDisplayedChild() == 2 ? verbFormListItems.get(id).Sample : resultsArray.get(id).Sample;
        // Brackets mark the verb slot in samples and are removed before speaking; " read " becomes
        // " red " so the engine says the past-tense sound.
        sample = sample.replace("[", "");
        sample = sample.replace("]", "");
        sample = sample.replace(" read ", " red ");
        // QUEUE_FLUSH drops any sample still being spoken.
        speech.speak(sample, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the speech engine together with the activity.
        if (speech != null) {
            speech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds verbsArray from the selected level and the search text and binds a new adapter to
     * it. If the query throws, an install-error dialog shows and verbsArray stays as the emptied
     * previous list, so the list page is blank. The list scrolls back to the top.
     */
    public void searchVerbs() {

        // The list is emptied first so the old rows do not survive if the query fails.
        if (verbsArray != null) verbsArray.clear();

        String levelFilter = levelHandler.getSelectedLevel();
        String searchTxt = SearchTextBox.getQuery().toString();

        try {
            verbsArray = (ArrayList<VerbListItem>) new IrvVerbResource()
                    .getVerbsBySearchFilter(levelFilter, searchTxt, getAuthModel().getCurrentUserid(), false, "", AppSettings.IRV_TRANSLATION_LANGUAGE);
        } catch (Exception ex) {
            final AlertDialog dlgAlert = new AlertDialog.Builder(this).create();
            dlgAlert.setTitle("Install error");
            dlgAlert.setMessage(getResources().getString(R.string.nodatabase));
            dlgAlert.show();
        }

        // The query returns a new list object, so a new adapter is needed instead of just
        // notifying the old one.
        verbsListAdapter = new VerbsListAdapter(IrregularVerbsMainActivity.this, verbsArray);
        verbsListView.setAdapter(verbsListAdapter);
        verbsListAdapter.notifyDataSetChanged();

        verbsListView.setSelection(0);
    }

    /**
     * Does nothing with fewer than two verbs or at the first one; otherwise it shows the previous
     * verb with the backward slide animation.
     */
    private void prevVerb() {
        if (verbsArray.size() > 1)
            if (lastShowedVerbPos - 1 >= 0)
                ShowVerb(lastShowedVerbPos - 1, false);
    }

    /**
     * Does nothing with fewer than two verbs or at the last one; otherwise it shows the next verb
     * with the forward animation.
     */
    private void nextVerb() {
        if (verbsArray.size() > 1)
            if (lastShowedVerbPos + 1 < verbsArray.size())
                ShowVerb(lastShowedVerbPos + 1, true);
    }

    /**
     * Reloads the verb list and fills the detail page for the verb at position in that list. The
     * title is the first word of Forms, wrapped in bold and then turned back into plain text by
     * Html.fromHtml; for example "go went gone" gives "go". Forms must contain a space, or
     * substring gets -1 and throws.
     */
    public void ShowVerb(int position, boolean isNext) {


        // The query is re-run so that position refers to the list as currently filtered.
        searchVerbs();
        String verb = verbsArray.get(position).Forms;
        String verb_html = "<b>" + verb.substring(0, verb.indexOf(" ")) + "</b>";
        TextView translationText = (TextView) this.findViewById(R.id.translation_text);
        translationText.setVisibility(View.GONE);
        if (showTranslation) {
            translationText.setVisibility(View.VISIBLE);
            translationText.setText(verbsArray.get(position).Translation);
        }
        super.setHeaderTitle(Html.fromHtml(verb_html).toString());
        // Counter shows the one-based position, e.g. position 2 of 120 verbs gives "3/120".
        super.setQuestionCounter((position + 1) + "/" + verbsArray.size());
        TextView headerLevel = (TextView) this.findViewById(R.id.one_verb_level);
        headerLevel.setVisibility(View.VISIBLE);
        headerLevel.setText(verbsArray.get(position).Level);
        new ColorHandler(this).setTextViewColorsByLevel(headerLevel, verbsArray.get(position).Level);

        // --- Fill verb-form list
        verbFormListItems.clear();

        // The definition and the forms list are both keyed by the verb id as a string.
        IrvDefinition irvDefinition = new IrvDefinitionResource().getIrvDefinition(Integer.toString(verbsArray.get(position).VerbID));
        verbFormListItems = (ArrayList<VerbFormListItem>) new IrvVerbFormsResource().getFormsList(Integer.toString(verbsArray.get(position).VerbID));
        verbFormsListAdapter = new VerbFormsListAdapter(IrregularVerbsMainActivity.this, verbFormListItems);
        verbFormsListView.setAdapter(verbFormsListAdapter);
        String headerDefinitionString = irvDefinition.getDefinition();

        // Drops one trailing comma from the definition, so "to leave," becomes "to leave". The
        // definition must be non-empty, or substring gets index -1 and throws.
        String lastLetterString = headerDefinitionString.substring(headerDefinitionString.length()-1, headerDefinitionString.length());
        char lastLetter = lastLetterString.charAt(0);

        if(','==lastLetter){
            headerDefinitionString = headerDefinitionString.substring(0, headerDefinitionString.length()-1);
        }

        headerDefinition.setText(headerDefinitionString);

        verbFormsListAdapter.notifyDataSetChanged();
        verbFormsListView.setSelection(0);

        // Stored before the button update so prevVerb and nextVerb step from this verb.
        lastShowedVerbPos = position;

        // The next button is disabled on the last verb; for example with 120 verbs it is disabled
        // at position 119.
        if (lastShowedVerbPos + 1 == verbsArray.size())
            nextVerbButton.setEnabled(false);
        else
            nextVerbButton.setEnabled(true);

        //Animate
        if (isNext) {
            // The forward animation slides in from the right; the backward one slides in from the
            // left.
            myViewFlipper.setInAnimation(this, R.anim.slide_in_right);
            myViewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        } else {
            myViewFlipper.setInAnimation(this, R.anim.slide_in_left);
            myViewFlipper.setOutAnimation(this, R.anim.slide_out_right);
        }

        myViewFlipper.setDisplayedChild(2);
    }

    /**
     * Does the same work as ShowVerb but on the activity passed as context, which must be an
     * IrregularVerbsMainActivity or the cast throws. Unlike ShowVerb it does not re-run the
     * search, reads the translation flag from AppSettings instead of showTranslation, and always
     * uses the forward animation.
     */
    public void ShowVerbNew(int position, Context context) {

        IrregularVerbsMainActivity irvMainActivity = (IrregularVerbsMainActivity) context;
        String verb = irvMainActivity.verbsArray.get(position).Forms;
        String verb_html = "<b>" + verb.substring(0, verb.indexOf(" ")) + "</b>";
        TextView translationText = (TextView) irvMainActivity.findViewById(R.id.translation_text);
        translationText.setVisibility(View.GONE);
        if (AppSettings.APP_SHOW_TRANSLATION_OF_VERBS) {
            translationText.setVisibility(View.VISIBLE);
            translationText.setText(irvMainActivity.verbsArray.get(position).Translation);
        }
        irvMainActivity.setHeaderTitle(Html.fromHtml(verb_html).toString());
        irvMainActivity.setQuestionCounter((position + 1) + "/" + (irvMainActivity.verbsArray.size()));
        TextView headerLevel = (TextView) irvMainActivity.findViewById(R.id.one_verb_level);
        headerLevel.setVisibility(View.VISIBLE);
        headerLevel.setText(irvMainActivity.verbsArray.get(position).Level);
        new ColorHandler(irvMainActivity).setTextViewColorsByLevel(headerLevel, irvMainActivity.verbsArray.get(position).Level);

        // --- Fill verb-form list
        irvMainActivity.verbFormListItems.clear();

        IrvDefinition irvDefinition = new IrvDefinitionResource().getIrvDefinition(Integer.toString(irvMainActivity.verbsArray.get(position).VerbID));
        irvMainActivity.verbFormListItems = (ArrayList<VerbFormListItem>) new IrvVerbFormsResource().getFormsList(Integer.toString(irvMainActivity.verbsArray.get(position).VerbID));
        irvMainActivity.verbFormsListAdapter = new VerbFormsListAdapter(context, irvMainActivity.verbFormListItems);
        irvMainActivity.verbFormsListView.setAdapter(irvMainActivity.verbFormsListAdapter);
        String headerDefinitionString = irvDefinition.getDefinition();

        String lastLetterString = headerDefinitionString.substring(headerDefinitionString.length() - 1, headerDefinitionString.length());
        char lastLetter = lastLetterString.charAt(0);

        if (',' == lastLetter) {
            headerDefinitionString = headerDefinitionString.substring(0, headerDefinitionString.length() - 1);
        }

        irvMainActivity.headerDefinition.setText(headerDefinitionString);

        irvMainActivity.verbFormsListAdapter.notifyDataSetChanged();
        irvMainActivity.verbFormsListView.setSelection(0);

        irvMainActivity.lastShowedVerbPos = position;

        if (irvMainActivity.lastShowedVerbPos + 1 == irvMainActivity.verbsArray.size())
            irvMainActivity.nextVerbButton.setEnabled(false);
        else
            irvMainActivity.nextVerbButton.setEnabled(true);

        irvMainActivity.myViewFlipper.setInAnimation(context, R.anim.slide_in_right);
        irvMainActivity.myViewFlipper.setOutAnimation(context, R.anim.slide_out_left);

        irvMainActivity.myViewFlipper.setDisplayedChild(2);
    }


    /**
     * The list page's test button opens the start dialog; the test begins only from the dialog's
     * start callback.
     */
    private View.OnClickListener onTestButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStartTestDlg();
        }
    };

    private View.OnClickListener onPrevButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            prevVerb();
        }
    };

    private View.OnClickListener onNextButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextVerb();
        }
    };

    private View.OnClickListener onTranslateButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the translation dialog over this activity's context.
            new TranslationDlg(irvContext);
        }
    };

    private View.OnClickListener onNewTestButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the last feedback text before a new test is set up.
            textFeedback.setText("");
            showStartTestDlg();
        }
    };

    private View.OnClickListener onShareResultButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the summary and the answer list that the results adapter builds from
            // resultsArray.
            shareResult(resultsListAdapter.getTestResult(), resultsListAdapter.getMyTestResultList());
        }
    };

    private View.OnClickListener onBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackButtonClick(v);
        }
    };

    private View.OnClickListener onPlayButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStartTestDlg();
        }
    };

    /**
     * Opens the start dialog with the current settings as defaults and with the listener that
     * later calls StartTest.
     */
    private void showStartTestDlg() {
        new StartTestDlg(this, startTestOnClickListener, questionCount, testLevelFilter, testDifficulty,
                autoPlaySentences, onlyFromThatLevel, getAuthModel().getCurrentUserid());
    }

    /**
     * The done button has two phases controlled by isDoneButton: check the typed answer, then
     * advance to the next question or to the results.
     */
    private View.OnClickListener onDoneButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isDoneButton) {

                // The delete button can empty the answer while done stays enabled, so an empty
                // answer is ignored here.
                if (userAnswer.length() == 0) return;

                textFeedback.setText("");

                boolean goodAnswer = false;

                // The result item is added to resultsArray before grading; the later changes to
                // its Label and Form fields still show in the results list because it is the same
                // object.
                VerbFormListItem resultItem =
                        new VerbFormListItem(0, goodVerbForm, verb, sentence, "", verbTranslation, level);
                resultsArray.add(resultItem);

                SetDoneButtonBehaviour(false);

                // All tiles and the delete button are hidden so the answer cannot change after it
                // is checked.
                for (int i = 0; i < 13; i++)
                    keyButtons[i].setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);

                String verb_html = "<b>" + verb + "</b>";
                verb_html += showTranslation ? (" <small>= " + verbTranslation) : "";
                translationView.setText(Html.fromHtml(verb_html));

                // The question label, when there is one, goes above the sentence in parentheses.
                String labelHtml = (label.length() > 0) ? ("<font color='#3498db'>(" + label + ")</font><br>") : ("");

                String question_html;

                // Case-insensitive check against the bracketed form. The bracket slot is replaced
                // by the correct form in green; a wrong answer adds a red "NOT:" line. For "She
                // [went] home" with the answer "goed", the sentence reads "She went home" followed
                // by "NOT: goed".
                if (goodVerbForm.equalsIgnoreCase(userAnswer)) {
                    goodAnswer = true;
                    question_html = labelHtml + "<br><span>" + sentence.substring(0, sentence.indexOf("[")) +
                            "<font color='#00b159'><b>" + goodVerbForm + "</b></font>" + sentence.substring(sentence.indexOf("]") + 1) + "</span>";
                    ++goodAnswers;
                } else {
                    question_html = labelHtml + "<br><span>" + sentence.substring(0, sentence.indexOf("[")) +
                            "<font color='#00b159'><b>" + goodVerbForm + "</b></font> " + sentence.substring(sentence.indexOf("]") + 1) +
                            "<br><br>NOT: <font color='#d11141'><b>" + userAnswer + "</b></font></span>";
                    // For a wrong answer the item's Label carries what the user typed.
                    resultItem.Label = userAnswer;
                }

                // Records the outcome for statistics under the module key "IRV" and the question's
                // level.
                AppUserResultStatResource appUserResultStatResource = new AppUserResultStatResource();
                appUserResultStatResource.saveAppUserResultStat("IRV", goodAnswer, level);

                // These lists grow in step with currentQuestion, so each index matches the form id
                // at the same index in formIds.
                mGoodAnswers.add(goodVerbForm);
                mAnswers.add(userAnswer);
                mAnswerStatus.add(goodAnswer);

                String[] messageArray;

                if (goodAnswer) {
                    String[] stringArray = getResources().getStringArray(R.array.goodAnswers);
                    String message;
                    messageArray = new String[stringArray.length];

                    for (int i = 0; i < stringArray.length; i++) {
                        messageArray[i] = stringArray[i];
                    }

                    // Picks a random message. nextInt needs a positive bound, so the string array
                    // must hold at least one entry or this throws IllegalArgumentException. The
                    // same applies to each result array in setResultFeedbacks.
                    message = messageArray[new Random().nextInt(messageArray.length)];

                    textFeedback.setText(message);
                    if (message.length() != 0) {
                        // A new feedback layout is inflated for each tooltip, and textFeedback and
                        // imageFeedback are repointed at it, so later setText("") calls act on
                        // this newest copy.
                        feedBackLayout = (RelativeLayout) layoutInflater.inflate(R.layout.feedback, null);
                        //auto setup views as usual
                        textFeedback = (TextView) feedBackLayout.findViewById(R.id.textFeedback);
                        //set data here to view
                        textFeedback.setText(message);
                        imageFeedback = (ImageView) feedBackLayout.findViewById(R.id.imageFeedbackEmo);
                        // Correct answers use this head image and wrong ones use head3_x2.
                        imageFeedback.setImageResource(R.drawable.head5_x2);
                        showSweetTooltip(feedBackLayout, GlobalVariables.APP_FEEDBACK_DURATION);
                    }


                } else {
                    String[] stringArray = getResources().getStringArray(R.array.wrongAnswers);
                    String message;
                    messageArray = new String[stringArray.length];

                    for (int i = 0; i < stringArray.length; i++) {
                        messageArray[i] = stringArray[i];
                    }

                    message = messageArray[new Random().nextInt(messageArray.length)];


                    textFeedback.setText(message);
                    if (message.length() != 0) {
                        feedBackLayout = (RelativeLayout) layoutInflater.inflate(R.layout.feedback, null);
                        //auto setup views as usual
                        textFeedback = (TextView) feedBackLayout.findViewById(R.id.textFeedback);
                        //set data here to view
                        textFeedback.setText(message);
                        imageFeedback = (ImageView) feedBackLayout.findViewById(R.id.imageFeedbackEmo);
                        imageFeedback.setImageResource(R.drawable.head3_x2);
                        showSweetTooltip(feedBackLayout, GlobalVariables.APP_FEEDBACK_DURATION);
                    }
                }

                questionView.setText(Html.fromHtml(question_html));

                // The form name is added to the result row after grading, e.g. "went" becomes
                // "went (past simple)" if form holds that text.
                resultItem.Form += " (" + form + ")";
                // Brackets are removed so they are not spoken.
                String toSpeak = sentence.replace("[", "");
                toSpeak = toSpeak.replace("]", "");

                if (autoPlaySentences) {
                    speech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
                }

            } else {
                // Moves on after a checked answer. With questionCount 10, the press after the
                // tenth answer raises currentQuestion from 9 to 10 and shows the results instead
                // of asking again.
                ++currentQuestion;
                if (currentQuestion == questionCount) {
                    ShowResult();
                    return;
                }

                // Back to checking mode for the next question.
                SetDoneButtonBehaviour(true);
                textFeedback.setText("");
                askQuestion();
            }
        }
    };

    /**
     * Shows the typed letters padded with one underscore per missing letter, e.g. goodVerbForm
     * "went" and userAnswer "we" give "we__". If the answer is already as long as the form or
     * longer, nothing is added.
     */
    public String GenerateUserAnswerStr() {
        StringBuilder text = new StringBuilder();
        text.append(userAnswer);
        for (Integer i = 0; i < goodVerbForm.length() - userAnswer.length(); ++i) text.append('_');
        return text.toString();
    }

    /**
     * Builds a random permutation by repeatedly taking out a random remaining character;
     * Math.random times size always gives an index inside the list. An empty input returns an
     * empty string.
     */
    public static String shuffle(String input) {
        List<Character> characters = new ArrayList<>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

    /**
     * Redraws the verb line (with the translation if enabled) and the sentence, with the bracketed
     * slot replaced by the current typed-plus-underscore text in purple. The sentence must contain
     * "[" and "]", because substring is cut at both.
     */
    private void setHtml() {
        String questionText = "<b>" + verb + "</b>";
        questionText += showTranslation ? (" <small>= " + verbTranslation) : "";
        translationView.setText(Html.fromHtml(questionText));

        String labelHtml = (label.length() > 0) ? ("<font color='#3498db' size='1'>(" + label + ")</font><br>") : ("");

        questionText = labelHtml + "<br><span>" + sentence.substring(0, sentence.indexOf("[")) +
                "<font color='#8C0095'><b>" + GenerateUserAnswerStr() + "</b></font>" +
                sentence.substring(sentence.indexOf("]") + 1) + "</span>";
        questionView.setText(Html.fromHtml(questionText));
    }

    /**
     * Loads the question for formIds.get(currentQuestion), sets the shared question fields,
     * redraws, updates counter and progress, and lays out the tiles. The correct form is the text
     * between the brackets; for "I [saw] it" it is "saw".
     */
    private void askQuestion() {
        QuestionItem questItem = new IrvVerbFormsResource().getCurrentQuestionItem(
                translationLanguage, Integer.toString(formIds.get(currentQuestion)), showTranslation);

        level = questItem.getLevel();
        ColorHandler colorHandler = new ColorHandler(this);
        colorHandler.setTextViewColorsByLevel(levelIcon, level);

        level = questItem.getLevel();
        verb = questItem.getVerb();
        verbTranslation = questItem.getVerbTranslation();
        sentence = questItem.getSentence();
        label = questItem.getLabel();
        form = questItem.getForm();

        goodVerbForm = sentence.substring(sentence.indexOf("[") + 1, sentence.indexOf("]"));

        // Each question starts with an empty answer, so setHtml shows only underscores.
        userAnswer = "";

        setHtml();
        // Done stays disabled until a tile is pressed.
        setDoneButtonEnabled(false);

        super.setQuestionCounter(Integer.toString(currentQuestion + 1) + "/" + Integer.toString(questionCount));

        // Progress is one-based against the maximum StartTest set to questionCount, so the first
        // of 10 questions shows 1 of 10.
        progressBar.setProgress(currentQuestion + 1);

        // Add random letters depending on the difficulty
        String verbStr = goodVerbForm;
        // Adds testDifficulty random lowercase letters: 97 is 'a' and the factor 26 covers 'a' to
        // 'z'.
        for (int i = 0; i < testDifficulty; i++) {
            char rand = (char) ((int) (Math.floor(Math.random() * 26)) + 97);
            verbStr += rand;
        }

        // There are only 13 tiles. Random letters are appended after the answer, so they are cut
        // first; for example "understood" (10 letters) with difficulty 5 gives 15 letters, cut to
        // the 10 answer letters plus 3 random ones.
        if (verbStr.length() > 13)
            verbStr = verbStr.substring(0, 13);

        verbStr = shuffle(verbStr);

        // Tiles past the end of the letter string are blanked and hidden so no old letters remain.
        for (int i = 0; i < 13; i++) {
            if (i < verbStr.length()) {
                keyButtons[i].setText(verbStr.substring(i, i + 1));
                keyButtons[i].setVisibility(View.VISIBLE);
            } else {
                keyButtons[i].setText("");
                keyButtons[i].setVisibility(View.INVISIBLE);
            }
        }

        // Delete becomes visible again after the done handler hid it.
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all per-test state, fills formIds from the lesson's intent extra or from the local
     * database, sets questionCount to the number of ids found, asks the first question and slides
     * to the test page. If no ids are found it returns after the reset and the current page stays.
     * Any exception is logged and shown as a no-database dialog.
     */
    public void StartTest() {

        try {
            super.setHeaderTitle("Irregular verbs");

            GlobalVariables.APP_TEST_ID = GlobalFunctions.generateTestId("SF", GlobalVariables.APP_MODULE_IRV_ID);

            // Each answer list is cleared here so their indices line up with the new formIds
            // again.
            formIds.clear();
            lessonContentQuestionList = new ArrayList<>();
            resultsArray.clear();
            mGoodAnswers.clear();
            mAnswers.clear();
            mAnswerStatus.clear();

            SetDoneButtonBehaviour(true);
            currentQuestion = 0;
            goodAnswers = 0;

            textFeedback.setText("");

            if (mWorkMode != null && mWorkMode.equals("FROM_STUDY_CENTRE")) {
                // In lesson mode the questions come from the serialized FORM_LIST extra; each
                // question id must parse as an integer, or the outer catch handles the exception.
                lessonContentQuestionList = (ArrayList<StcLessonContentQuestion>) getIntent().getSerializableExtra("FORM_LIST");
                for (StcLessonContentQuestion stcLessonContentQuestion : lessonContentQuestionList) {
                    formIds.add(Integer.valueOf(stcLessonContentQuestion.getQuestId()));
                }

            } else {
                // Outside lesson mode the ids come from the database, filtered by the level, the
                // AmE/BrE and rare-form preferences and the only-this-level flag, with the
                // requested count passed in.
                formIds = (ArrayList<Integer>) new IrvVerbFormsResource()
                        .getFormsIdList(testLevelFilter, AmE_BrE, RareForms, onlyFromThatLevel, questionCount, getAuthModel().getCurrentUserid());


            }


            // The database or lesson can return fewer ids than requested, so the actual size
            // replaces the requested count before it is used as the progress maximum and end
            // condition.
            questionCount = formIds.size();
            progressBar.setMax(questionCount);

            if (formIds.isEmpty()) {
                return;
            }

            askQuestion();
            this.myViewFlipper.setInAnimation(this, R.anim.slide_in_right);
            this.myViewFlipper.setOutAnimation(this, R.anim.slide_out_left);
            this.myViewFlipper.setDisplayedChild(1);
        } catch (Exception ex) {
            Log.e("EngolaLog", "Ex: StartTest", ex);
            DialogHelper.showSweetDialog(this, SWEET_ALERT_LEVEL.INFO, getString(R.string.nodatabase));
        }

    }

    /**
     * A disabled done button is also dimmed to 40% opacity.
     */
    private void setDoneButtonEnabled(boolean enabled) {
        doneButton.setAlpha(enabled ? 1.0f : 0.4f);
        doneButton.setEnabled(enabled);
    }

    /**
     * Sets the done button's phase and its icon: the accept icon while checking, the arrow while
     * advancing.
     */
    public void SetDoneButtonBehaviour(boolean isDoneButton) {
        this.isDoneButton = isDoneButton;
        doneButton.setImageResource(isDoneButton ? R.drawable.accept_white_x3 : R.drawable.arrow_next_white);
    }

    public void ShowResult() {
        super.setQuestionCounter("");

        // In lesson mode a test saves and sends its result here; a practice run only shows a
        // toast, and sending is left to the finalize button on the results page.
        if (mWorkMode != null && mWorkMode.equals("FROM_STUDY_CENTRE")) {
            if (isTest) {
                // Save final result
                saveAndSendAppResult();
            } else {
                DialogHelper.showToast(this, getString(R.string.test_result_user_message_to_close));
            }
        }

        // Fills the score texts and feedback before the results list is refreshed and shown.
        setResultFeedbacks();

        resultsListAdapter.notifyDataSetChanged();
        resultsListView.setSelection(0);

        this.myViewFlipper.setInAnimation(this, R.anim.slide_in_right);
        this.myViewFlipper.setOutAnimation(this, R.anim.slide_out_left);

        this.myViewFlipper.setDisplayedChild(3);
    }

    /**
     * Shows "score good/total." and a random message and image for the percentage band. The
     * percentage is rounded: 7 of 9 gives 77.78, rounded to 78, which falls in the 66 to 80 band
     * (R4, head7_x2). The bands are under 21, 21–40, 41–65, 66–80, 81–90, 91–99 and exactly 100.
     */
    private void setResultFeedbacks() {
        if (myResultText != null)
            myResultText.setText("");
        myYourScoreText.setText(context.getResources().getString(R.string.yourscore) + " " +
                Integer.toString(goodAnswers) + "/" + Integer.toString(questionCount) + ".");
        // Math.round on a double returns a long, so it is cast back to int. ShowResult is only
        // reached after at least one question, so questionCount is not zero here.
        int resultPercent = (int) Math.round((100.0 * (double) goodAnswers) / (double) questionCount);


        if (resultPercent < 21) {
            String[] stringArray = context.getResources().getStringArray(R.array.R1);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head1_x2);


        } else if (resultPercent >= 21 && resultPercent <= 40) {
            String[] stringArray = context.getResources().getStringArray(R.array.R2);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head3_x2);

        } else if (resultPercent >= 41 && resultPercent <= 65) {
            String[] stringArray = context.getResources().getStringArray(R.array.R3);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head4_x2);
        } else if (resultPercent >= 66 && resultPercent <= 80) {
            String[] stringArray = context.getResources().getStringArray(R.array.R4);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head7_x2);
        } else if (resultPercent >= 81 && resultPercent <= 90) {
            String[] stringArray = context.getResources().getStringArray(R.array.R5);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head8_x2);
        } else if (resultPercent >= 91 && resultPercent <= 99) {
            String[] stringArray = context.getResources().getStringArray(R.array.R6);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head9_x2);
        } else if (resultPercent == 100) {
            String[] stringArray = context.getResources().getStringArray(R.array.R7);
            String message;

            message = stringArray[new Random().nextInt(stringArray.length)];
            myResultText.setText(message);
            myResultImageView.setImageResource(R.drawable.head10_x2);
        }

        myScorePercentText.setText(Integer.toString(resultPercent) + " %");

        // Animates the progress bar's progress property from 0 to the percentage linearly over one
        // second.
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressbar, "progress", 0, resultPercent);
        animation.setDuration(1000); //in milliseconds
        animation.setInterpolator(new LinearInterpolator());
        animation.start();

    }

    /**
     * Sends the title, the score summary and the answer list as one plain-text message through the
     * system share chooser.
     */
    private void shareResult(String result, String resultList) {
        String shareTitle = getResources().getString(R.string.myscoretitle);

        shareTitle += " " + result;

        shareTitle += " " + resultList;

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.myscoresubject));
        share.putExtra(Intent.EXTRA_TEXT, shareTitle);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share via"));
    }



    /**
     * Saves one AppUserResult per form id. Each row reads the form to get its form and verb ids
     * and takes the expected answer, the given answer and the status from the answer lists at the
     * same index. A failed save is printed and the loop goes on to the next question.
     */
    private void saveAppUserResult() {
        for (int i = 0; i < formIds.size(); i++) {
            IrvVerbForm irvVerbForm = new IrvVerbFormsResource().getIrvVerbFormById(String.valueOf(formIds.get(i)));

            final AppUserResult appUserResult = new AppUserResult();

            appUserResult.setTeacherId(mTeacherId);
            appUserResult.setClassId(mClassId);
            appUserResult.setLessonId(mLessonId);

            appUserResult.setModuleId("Irv");
            appUserResult.setQuestionId(irvVerbForm.getFormId());
            appUserResult.setItemId(irvVerbForm.getVerbId());
            appUserResult.setGoodAnswerId(mGoodAnswers.get(i));
            appUserResult.setAnswerId(mAnswers.get(i));
            appUserResult.setStatus(mAnswerStatus.get(i));
            // The timestamp pattern includes the zone offset, e.g. "+0100" at the end.
            appUserResult.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));
            appUserResult.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            try {
                appUserResult.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
