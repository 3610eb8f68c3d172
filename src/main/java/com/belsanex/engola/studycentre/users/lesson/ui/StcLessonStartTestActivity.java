/*
 * Builds the start screen for one lesson of a class. It shows grammar, irregular verb and
 * explanation tiles with their counts, and buttons to start each part. For classes that are not
 * public, it also shows the current user's saved results. onCreate reads the lesson code, teacher
 * id and class id from the intent, loads the lesson, the class and their connection, and checks
 * the due date. It then calls initData to load the content and result lists, and after that
 * initUi, which reads those lists. The expired flag must be set before initUi runs, because
 * setTiles and setStartButtons both read it.
 */
package com.belsanex.engola.studycentre.users.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResult;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultResource;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.grammar.ui.GrmTestView;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassLessonConnectionResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultQuestionsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.belsanex.engola.studycentre.users.classes.ui.StcClassLessonsForUsersActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StcLessonStartTestActivity extends MasterActivity {

    private ImageView grmStart, irvStart, expStart, mResultBtn;
    private TextView grmQuestions, irregularVerbs, explanations;
    private RelativeLayout grmTile, irvTile, expTile;
    /**
     * Both lists start empty and are replaced in initData by the stored results for this user,
     * teacher, class, lesson and module.
     */
    private List<AppUserResult> mGrmResultList = new ArrayList<>(), mIrvResultList = new ArrayList<>();
    /**
     * The grammar list may be filtered in initData. It is the same list that gets counted and
     * handed to the grammar test.
     */
    private ArrayList<StcLessonContentQuestion> mGrammarLessonContentQuestionList, mIrregularLessonContentQuestionList;
    private StcLesson mStcLesson;
    private String mTeacherId, mClassId, mLessonCode;
    private ArrayList<StcLessonContent> mTeacherExplanationsLessonContentList;
    private StcClass mClass;
    private StcClassLessonConnection mStcClassLessonConnection;
    /**
     * Set only in onCreate when the due date is past. It greys out the tiles and blocks all three
     * start buttons.
     */
    private Boolean lessonDueDateIsExpired = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getLayoutInflater().inflate(R.layout.stc_lesson_start_test, frameLayout);

        this.mLessonCode = getIntent().getStringExtra("LESSON_CODE");
        // The lesson is loaded before the toolbar because its title becomes the toolbar title.
        this.mStcLesson = new StcLessonResource().getStcLessonByCode(this.mLessonCode);
        super.initToolbar(this.mStcLesson.getTitle(), true);
        this.mTeacherId = getIntent().getStringExtra("TEACHER_ID");
        this.mClassId = getIntent().getStringExtra("CLASS_ID");
        // The class code from this object is used both for the connection lookup and for back
        // navigation.
        this.mClass = new StcClassResource().getClassByCode(this.mClassId);

        this.grmStart = (ImageView) this.findViewById(R.id.grm_start);
        this.irvStart = (ImageView) this.findViewById(R.id.irv_start);
        this.expStart = (ImageView) this.findViewById(R.id.exp_start);

        // The connection between teacher, class and lesson carries the due date checked below.
        mStcClassLessonConnection = new StcClassLessonConnectionResource().getStcClassLessonConnectionByUserIdClassCodeLesson(mTeacherId, mClass.getCode(), mLessonCode);

        // If no connection is found, reading its due date throws a NullPointerException. That
        // exception is caught and printed, so the lesson is treated as not expired.
        try {
            if (GlobalFunctions.dateIsPast(mStcClassLessonConnection.getDueDate())) {
                lessonDueDateIsExpired = true;
                grmStart.setVisibility(View.GONE);
                irvStart.setVisibility(View.GONE);
                expStart.setVisibility(View.GONE);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        this.grmQuestions = (TextView) this.findViewById(R.id.grm_questions);
        this.irregularVerbs = (TextView) this.findViewById(R.id.irregular_verbs);
        this.explanations = (TextView) this.findViewById(R.id.explanations);

        this.grmTile = (RelativeLayout) this.findViewById(R.id.grm_test_tile);
        this.irvTile = (RelativeLayout) this.findViewById(R.id.irv_test_tile);
        this.expTile = (RelativeLayout) this.findViewById(R.id.exp_test_tile);

        mResultBtn = (ImageView) findViewById(R.id.resultBtn);

        // initData must run first, since initUi counts and checks the lists it fills.
        this.initData(this.mLessonCode);
        this.initUi();
    }

    private void initUi() {
        this.setHeader();
        this.setTiles(this.mStcLesson.getIsTest());

        // A tile with any saved result is disabled, and every image inside it is hidden, so that
        // part cannot be started again from here. The explanation tile is never disabled this way.
        if (!mGrmResultList.isEmpty()) {
            this.setEnabled(false, this.grmTile);
        }

        if (!mIrvResultList.isEmpty()) {
            this.setEnabled(false, this.irvTile);
        }

        // Results are shown only for classes that are not public, as setResult returns early
        // otherwise.
        this.setResult(this.mClass.getIsPublic());

        this.setAutoPlaySwitch();
    }

    /**
     * The button opens the result question screen for this lesson, passing the lesson, teacher,
     * class, level and current user id. It is red for test lessons and blue otherwise.
     */
    private void setResultsBtn(Boolean isTest) {

        this.mResultBtn.setVisibility(View.VISIBLE);
        this.mResultBtn.setBackground(getResources().getDrawable(isTest ? R.drawable.red_button : R.drawable.blue_button));
        this.mResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StcLessonStartTestActivity.this, StcClassTeacherResultQuestionsActivity.class);
                intent.putExtra("headerTitle", mStcLesson.getTitle());
                intent.putExtra("teacherId", mTeacherId);
                intent.putExtra("classCode", mClassId);
                intent.putExtra("lessonCode", mLessonCode);
                intent.putExtra("level", mStcLesson.getLevels());
                intent.putExtra("userId", GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

                startActivity(intent);
            }
        });

        TextView message = (TextView) this.findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);

        // The message is shown only for test lessons.
        if(!mStcLesson.getIsTest()){
            message.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the tiles red for test lessons, and otherwise gives each tile its own border. It
     * then fills in the count texts and sets up the start buttons.
     */
    private void setTiles(boolean isTest) {
        setLessonTitle(isTest);

        this.grmTile.setBackground(getResources().getDrawable(isTest ? R.drawable.red_tile_border : R.drawable.blue_tile_border));
        this.irvTile.setBackground(getResources().getDrawable(isTest ? R.drawable.red_tile_border : R.drawable.irv_tile_border));
        this.expTile.setBackground(getResources().getDrawable(isTest ? R.drawable.red_tile_border : R.drawable.expl_tile_border));

        // This runs after the border drawables are set, so on an expired lesson the flat colour
        // replaces them.
        if (lessonDueDateIsExpired) {
            this.grmTile.setBackgroundColor(getResources().getColor(R.color.level_none_normal));
            this.irvTile.setBackgroundColor(getResources().getColor(R.color.level_none_normal));
            this.expTile.setBackgroundColor(getResources().getColor(R.color.level_none_normal));
        }

        this.grmQuestions.setTextColor(getResources().getColor(R.color.primaryBackgroundColor));
        this.irregularVerbs.setTextColor(getResources().getColor(R.color.primaryBackgroundColor));
        this.explanations.setTextColor(getResources().getColor(R.color.primaryBackgroundColor));

        // For example, 12 filtered questions spread over 3 distinct item ids read "The grammar
        // questions: 12 from 3 topics".
        this.grmQuestions.setText("The grammar questions: " + this.getCountOfGrmQuestionsByLessonCode() + " from " + this.getCountOfGrmTopicByLessonCode() + " topics");
        this.irregularVerbs.setText("The irregular verbs: " + this.getCountOfIrregularVerbsByLessonCode());
        this.explanations.setText("The explanations: " + this.getCountOfTeacherExplanationsByLessonCode());

        this.setStartButtons(isTest);
    }

    private void setLessonTitle(Boolean isTest) {
        // All three tile titles get the same colour.
        int color = getResources().getColor(R.color.primaryBackgroundColor);
        ((TextView) this.findViewById(R.id.grm_title)).setTextColor(color);
        ((TextView) this.findViewById(R.id.irv_title)).setTextColor(color);
        ((TextView) this.findViewById(R.id.exp_title)).setTextColor(color);

    }

    private void initData(String lessonCode) {
        //Grammar data
        this.mGrammarLessonContentQuestionList = (ArrayList<StcLessonContentQuestion>) new StcLessonContentQuestionResource().getStcLessonContentQuestionByLessonCodeAndModuleCode(lessonCode, GlobalVariables.APP_MODULE_GRM_ID);

        // For a FREE licence, paid grammar questions are removed before anything counts or passes
        // on the list. Free users therefore see counts and tests made only of unpaid questions.
        // Irregular verbs are not filtered.
        if ("FREE".equals(GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE)) {
            Iterator<StcLessonContentQuestion> it = mGrammarLessonContentQuestionList.iterator();
            while (it.hasNext()) {
                StcLessonContentQuestion stcLessonContentQuestion = it.next();
                // The item and question ids are stored as strings and parsed as ints. Non-numeric
                // values would throw NumberFormatException.
                String questionIsPaid = new GrmQuestionResource().getQuestionByGrmIdAndQuestionId(Integer.parseInt(stcLessonContentQuestion.getItemId()), Integer.parseInt(stcLessonContentQuestion.getQuestId())).getLicence();
                if (("PAID").equals(questionIsPaid)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping.
                    it.remove();
                }
            }
        }

        //Irregular verb data
        this.mIrregularLessonContentQuestionList = (ArrayList<StcLessonContentQuestion>) new StcLessonContentQuestionResource().getStcLessonContentQuestionByLessonCodeAndModuleCode(lessonCode, GlobalVariables.APP_MODULE_IRV_ID);

        //Explanation data
        this.mTeacherExplanationsLessonContentList = (ArrayList<StcLessonContent>) new StcLessonContentResource().getStcLessonContentByLessonCodeAndModuleCode(lessonCode, GlobalVariables.APP_MODULE_TEC_ID);

        //Results and date
        this.mGrmResultList = new AppUserResultResource().getAppUserResultByUidAndTeacherIdAndClassIdAndLessonIdAndModuleId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mTeacherId, mClassId, mLessonCode, GlobalVariables.APP_MODULE_GRM_ID);

        // These result lists drive tile disabling, the percentages and the test dates shown by
        // setResult.
        this.mIrvResultList = new AppUserResultResource().getAppUserResultByUidAndTeacherIdAndClassIdAndLessonIdAndModuleId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mTeacherId, mClassId, mLessonCode, GlobalVariables.APP_MODULE_IRV_ID);
    }

    /**
     * Counts the results whose status is true. For example, 7 true out of 10 gives 7.
     */
    private Integer getCountOfGrmGoodAnswers() {
        Integer iCount = 0;
        for (AppUserResult result : mGrmResultList) {
            if (result.getStatus()) {
                iCount++;
            }
        }

        return iCount;
    }

    private Integer getCountOfIrvGoodAnswers() {
        Integer iCount = 0;
        for (AppUserResult result : mIrvResultList) {
            if (result.getStatus()) {
                iCount++;
            }
        }

        return iCount;
    }

    /**
     * The header colour depends on the lesson's levels. The lesson is fetched again by code rather
     * than reusing mStcLesson.
     */
    private void setHeader() {
        TextView headerTitle = (TextView) findViewById(R.id.level_header);
        ColorHandler colorHandler = new ColorHandler(this);

        StcLesson stcLesson = new StcLessonResource().getStcLessonByCode(mLessonCode);

        colorHandler.setTextViewColorsByLevel(headerTitle, stcLesson.getLevels());
    }

    /**
     * The switch shows the grammar setting only, but toggling it writes both the grammar and
     * irregular verb settings and saves them.
     */
    private void setAutoPlaySwitch() {

        final Switch autoPlaySwitch = (Switch) this.findViewById(R.id.autoPlaySwitch);
        autoPlaySwitch.setChecked(AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES);
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.IRV_TEST_AUTO_PLAY_SENTENCES = autoPlaySwitch.isChecked();
                AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES = autoPlaySwitch.isChecked();
                AppSettings.save(StcLessonStartTestActivity.this);
            }
        });
    }

    /**
     * Shows the result rows, percentages, dates and results button. Public classes skip all of
     * this.
     */
    private void setResult(boolean isPublic) {
        if (isPublic) return;

        ((TextView) this.findViewById(R.id.result)).setVisibility(View.VISIBLE);
        this.findViewById(R.id.header_row).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.grammar)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.grm_test_date_lbl)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.irregular)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.irv_test_date_lbl)).setVisibility(View.VISIBLE);


        ((TextView) this.findViewById(R.id.grm_result_lbl)).setVisibility(View.VISIBLE);
        TextView gramVal = ((TextView) this.findViewById(R.id.grm_result));
        gramVal.setVisibility(View.VISIBLE);
        // The percentage is good answers divided by total, times 100, rounded. For example, 7 of 9
        // gives 77.78, shown as "78 % [7/9]". With no results, 0/0 is NaN and Math.round returns
        // 0, giving "0 % [0/0]".
        gramVal.setText(String.valueOf(Math.round((Double.parseDouble(String.valueOf(getCountOfGrmGoodAnswers())) / Double.parseDouble(String.valueOf(mGrmResultList.size()))) * 100)) + " % [" + getCountOfGrmGoodAnswers() + "/" + mGrmResultList.size() + "]");


        ((TextView) this.findViewById(R.id.irv_result_lbl)).setVisibility(View.VISIBLE);
        TextView irVal = ((TextView) this.findViewById(R.id.irv_result));
        irVal.setVisibility(View.VISIBLE);
        irVal.setText(String.valueOf(Math.round((Double.parseDouble(String.valueOf(getCountOfIrvGoodAnswers())) / Double.parseDouble(String.valueOf(mIrvResultList.size()))) * 100)) + " % [" + getCountOfIrvGoodAnswers() + "/" + mIrvResultList.size() + "]");

        ((TextView) this.findViewById(R.id.grm_test_date)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.grm_test_date)).setText(getGrmTestDate());
        ((TextView) this.findViewById(R.id.irv_test_date)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.irv_test_date)).setText(getIrvTestDate());

        // The results button is always shown here, so it appears only for classes that are not
        // public.
        this.setResultsBtn(this.mStcLesson.getIsTest());
    }

    /**
     * A listener is attached only when that part has content and the due date has not passed.
     * Otherwise the button is disabled and has no listener.
     */
    private void setStartButtons(boolean isTest) {
        this.setStartBtnBackground(this.grmStart, isTest);
        this.setStartBtnBackground(this.irvStart, isTest);
        this.setStartBtnBackground(this.expStart, isTest);

        if (!this.mGrammarLessonContentQuestionList.isEmpty() && !lessonDueDateIsExpired) {
            this.grmStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGrmTest();
                }
            });
        } else
            this.grmStart.setEnabled(false);

        if (!this.mIrregularLessonContentQuestionList.isEmpty() && !lessonDueDateIsExpired) {
            this.irvStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIrvTest();
                }
            });
        } else
            this.irvStart.setEnabled(false);

        if (!this.mTeacherExplanationsLessonContentList.isEmpty() && !lessonDueDateIsExpired) {
            this.expStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTeacherExplanations();
                }
            });
        } else
            this.expStart.setEnabled(false);
    }

    /**
     * Setting a background can replace a view's padding with the drawable's own padding. The four
     * values are therefore saved first and put back afterwards.
     */
    private void setStartBtnBackground(ImageView view, boolean isTest) {
        int pL = view.getPaddingLeft();
        int pT = view.getPaddingTop();
        int pR = view.getPaddingRight();
        int pB = view.getPaddingBottom();

        view.setBackground(getResources().getDrawable(isTest ? R.drawable.red_button : R.drawable.blue_button_transparent));
        view.setPadding(pL, pT, pR, pB);
    }

    /**
     * Recurses into nested RelativeLayouts, so the enabled state is applied at every depth. Any
     * ImageView, however deep, is hidden.
     */
    private void setEnabled(boolean enable, RelativeLayout rel) {
        rel.setEnabled(enable);
        for (int i = 0; i < rel.getChildCount(); i++) {
            View view = rel.getChildAt(i);
            if (view instanceof RelativeLayout)
                setEnabled(enable, (RelativeLayout) view);
            if (view instanceof TextView)
                ;
            if (view instanceof ImageView)
                view.setVisibility(View.GONE);
            view.setEnabled(enable);
        }
    }

    /**
     * Returns the create date of the first result in list order, or an empty string when there are
     * none.
     */
    private String getGrmTestDate() {
        String sDate = "";

        if (!mGrmResultList.isEmpty()) {
            sDate = mGrmResultList.get(0).getCreateDate();
        }
        return sDate;
    }

    private String getIrvTestDate() {
        String sDate = "";

        if (!mIrvResultList.isEmpty()) {
            sDate = mIrvResultList.get(0).getCreateDate();
        }
        return sDate;
    }

    private Integer getCountOfGrmQuestionsByLessonCode() {
        return this.mGrammarLessonContentQuestionList.size();
    }

    /**
     * Topics are the distinct item ids, and only the map's key count matters. For example, item
     * ids A, A, B give 2.
     */
    private Integer getCountOfGrmTopicByLessonCode() {
        Map<String, String> hashMap = new HashMap<String, String>();
        for (StcLessonContentQuestion question : this.mGrammarLessonContentQuestionList) {
            hashMap.put(question.getItemId(), question.getQuestId());
        }

        return hashMap.size();
    }

    private Integer getCountOfIrregularVerbsByLessonCode() {
        return this.mIrregularLessonContentQuestionList.size();
    }

    private Integer getCountOfTeacherExplanationsByLessonCode() {
        return this.mTeacherExplanationsLessonContentList.size();
    }

    /**
     * All three start methods check the global network flag first. When offline, they show an info
     * dialog and start nothing.
     */
    private void startGrmTest() {
        if (!GlobalVariables.APP_NETWORK_CONNECTED) {
            DialogHelper.showSweetDialog(this, SWEET_ALERT_LEVEL.INFO, this.getString(R.string.app_error_nonetwork));
        } else {
            Intent intent = new Intent(StcLessonStartTestActivity.this, GrmTestView.class);
            intent.putExtra("WORK_MODE", "FROM_LESSON");
            intent.putExtra("isTest", mStcLesson.getIsTest());
            // The list passed here is the one after the FREE licence filtering.
            intent.putExtra("QUESTION_LIST", this.mGrammarLessonContentQuestionList);
            intent.putExtra("questioncount", 0);
            intent.putExtra("autoplay", AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES);
            intent.putExtra("TEACHER_ID", mTeacherId);
            intent.putExtra("CLASS_ID", mClassId);
            intent.putExtra("LESSON_ID", mLessonCode);
            StcLessonStartTestActivity.this.startActivity(intent);
        }
    }

    private void startIrvTest() {
        if (!GlobalVariables.APP_NETWORK_CONNECTED) {
            DialogHelper.showSweetDialog(this, SWEET_ALERT_LEVEL.INFO, this.getString(R.string.app_error_nonetwork));
        } else {
            Intent intent = new Intent(StcLessonStartTestActivity.this, IrregularVerbsMainActivity.class);
            intent.putExtra("FORM_LIST", this.mIrregularLessonContentQuestionList);
            intent.putExtra("isTest", mStcLesson.getIsTest());
            intent.putExtra("WORK_MODE", "FROM_STUDY_CENTRE");
            intent.putExtra("TEACHER_ID", this.mTeacherId);
            intent.putExtra("CLASS_ID", this.mClassId);
            intent.putExtra("LESSON_ID", this.mLessonCode);
            StcLessonStartTestActivity.this.startActivity(intent);
        }
    }

    /**
     * Builds an item id to user id map for StcExplanationsViewActivity. If an item id repeats,
     * only the last user id is kept.
     */
    private void startTeacherExplanations() {
        if (!GlobalVariables.APP_NETWORK_CONNECTED) {
            DialogHelper.showSweetDialog(this, SWEET_ALERT_LEVEL.INFO, this.getString(R.string.app_error_nonetwork));
        } else {
            Map<String, String> stcExplanationIdAndTeacherIdList = new HashMap<>();
            for (StcLessonContent stcLessonContent : this.mTeacherExplanationsLessonContentList) {
                stcExplanationIdAndTeacherIdList.put(stcLessonContent.getItemId(), stcLessonContent.getUserId());
            }

            Intent intent = new Intent(StcLessonStartTestActivity.this, StcExplanationsViewActivity.class);
            intent.putExtra("TEC_ID_LIST", (Serializable) stcExplanationIdAndTeacherIdList);
            StcLessonStartTestActivity.this.startActivity(intent);
        }
    }

    /**
     * Instead of the default back behaviour, opens the class lesson list for this class and
     * finishes this screen. FLAG_ACTIVITY_NO_HISTORY keeps that list out of the back stack once
     * the user leaves it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StcClassLessonsForUsersActivity.class);
        intent.putExtra("classCode", this.mClass.getCode());
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
