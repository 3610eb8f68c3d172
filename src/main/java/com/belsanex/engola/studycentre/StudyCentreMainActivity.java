/*
 * Builds the Study Centre screen inside the MasterActivity frame and switches its layout on
 * whether the global current user is a teacher. For students, initUi shows the certificate panel
 * and loads that user's result rows. setData then adds them into per-level counters, and
 * initPercentValues turns good and wrong counts into five percentages that feed the A1 to C1
 * progress bars. Students also lose three tiles. Each tile click handler routes on the cached
 * isTeacher flag, and teacher-only targets show a toast to students. The order matters: setData
 * must run before initPercentValues, since the percentages read only the counters.
 */
package com.belsanex.engola.studycentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUserResultStat;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultStatResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassSchoolListActivity;
import com.belsanex.engola.studycentre.teachers.explanation.ui.StcExplanationsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonsActivity;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;
import com.belsanex.engola.studycentre.teachers.school.ui.StcSchoolList;
import com.belsanex.engola.studycentre.teachers.statistics.ui.StatisticsActivity;
import com.belsanex.engola.studycentre.users.classes.ui.StcClassesForUserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Study Centre dashboard screen. The dashboard is splitted into two parts: one for user and another for
 * teacher, in accordance to whether <code>APP_GLOBAL_CURRENT_USER</code> is a teacher. Users additionally
 * see their progress for each skill level.
 */
public class StudyCentreMainActivity extends MasterActivity {
    /**
     * Tile views are looked up in initUi after the layout is inflated, so they are null until
     * onCreate has run.
     */
    LinearLayout mStcDashboard;
    LinearLayout mClassTile;
    LinearLayout mLessonTile;
    LinearLayout mTeacherExplanationTile;
    LinearLayout mSchoolTile;
    LinearLayout mMessagesTile;
    LinearLayout mStatisticsTile;

    /**
     * Filled only on the student path of initUi, so it stays null for teachers; setData iterates
     * it directly and would throw on null.
     */
    private List<AppUserResultStat> appUserResultStatList;
    /**
     * Replacing the list does not recompute anything; setData and initPercentValues must run
     * again, and the counters would still hold earlier sums.
     */
    public void setAppUserResultStatList(List<AppUserResultStat> list) { appUserResultStatList = list; }
    public List<AppUserResultStat> getAppUserResultStatList() { return this.appUserResultStatList; }

    //region variables for A1, A2, B1, B2, C1 skill levels
    private int countOfGoodAnswers, countOfWrongAnswers;
    /**
     * Totals across both modules and all five levels, built from rows whose state is right or
     * wrong only.
     */
    public int getCountOfGoodAnswers() { return this.countOfGoodAnswers; }
    public int getCountOfWrongAnswers() { return this.countOfWrongAnswers; }
    private int countOfGoodA1Answers, countOfGoodA2Answers, countOfGoodB1Answers, countOfGoodB2Answers, countOfGoodC1Answers;
    public int getCountOfGoodA1Answers() { return this.countOfGoodA1Answers; }
    public int getCountOfGoodA2Answers() { return this.countOfGoodA2Answers; }
    public int getCountOfGoodB1Answers() { return this.countOfGoodB1Answers; }
    public int getCountOfGoodB2Answers() { return this.countOfGoodB2Answers; }
    public int getCountOfGoodC1Answers() { return this.countOfGoodC1Answers; }
    private int countOfWrongA1Answers, countOfWrongA2Answers, countOfWrongB1Answers, countOfWrongB2Answers, countOfWrongC1Answers;
    public int getCountOfWrongA1Answers() { return this.countOfWrongA1Answers; }
    public int getCountOfWrongA2Answers() { return this.countOfWrongA2Answers; }
    public int getCountOfWrongB1Answers() { return this.countOfWrongB1Answers; }
    public int getCountOfWrongB2Answers() { return this.countOfWrongB2Answers; }
    public int getCountOfWrongC1Answers() { return this.countOfWrongC1Answers; }
    /**
     * Every GRM row is added here whatever its result state, so this can exceed good plus wrong
     * for a level.
     */
    private int countOfGrammarA1Answers, countOfGrammarA2Answers, countOfGrammarB1Answers, countOfGrammarB2Answers, countOfGrammarC1Answers;
    public int getCountOfGrammarA1Answers() { return this.countOfGrammarA1Answers; }
    public int getCountOfGrammarA2Answers() { return this.countOfGrammarA2Answers; }
    public int getCountOfGrammarB1Answers() { return this.countOfGrammarB1Answers; }
    public int getCountOfGrammarB2Answers() { return this.countOfGrammarB2Answers; }
    public int getCountOfGrammarC1Answers() { return this.countOfGrammarC1Answers; }
    /**
     * As with the grammar counters, every IRV row counts here regardless of result state.
     */
    private int countOfIrregularA1Answers, countOfIrregularA2Answers, countOfIrregularB1Answers, countOfIrregularB2Answers, countOfIrregularC1Answers;
    public int getCountOfIrregularA1Answers() { return this.countOfIrregularA1Answers; }
    public int getCountOfIrregularA2Answers() { return this.countOfIrregularA2Answers; }
    public int getCountOfIrregularB1Answers() { return this.countOfIrregularB1Answers; }
    public int getCountOfIrregularB2Answers() { return this.countOfIrregularB2Answers; }
    public int getCountOfIrregularC1Answers() { return this.countOfIrregularC1Answers; }
    //endregion

    private Boolean isTeacher;

    /**
     * Initialize screen UI for the current user type. Teacher and students have different menu tiles.
     * @param savedInstanceState saved state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into the inherited frameLayout before initUi, or every
        // findViewById there returns null.
        getLayoutInflater().inflate(R.layout.stc_main, frameLayout);

        //initialize toolbar
        super.initToolbar(getString(R.string.study_centre), true);

        //initialize tiles and set them according to the user type
        initUi();
    }

    /**
     * Initialize main activity UI by user types
     */
    private void initUi() {
        mStcDashboard = findViewById(R.id.stc_dashboard);
        mClassTile = findViewById(R.id.classTile);
        mLessonTile = findViewById(R.id.lessonTile);
        mTeacherExplanationTile = findViewById(R.id.teacherExplanationTile);
        mSchoolTile = findViewById(R.id.schoolTile);
        mMessagesTile = findViewById(R.id.messagesTile);
        mStatisticsTile = findViewById(R.id.statisTile);

        // A NullPointerException while reading the flag, for instance when no current user is set,
        // falls back to the student view rather than failing the screen.
        try{
            isTeacher = (GlobalVariables.APP_GLOBAL_CURRENT_USER.isTeacher == 1) ? true : false;
        }
        catch (NullPointerException e){
            isTeacher = false;
            e.printStackTrace();
        }

        // Teachers skip this whole block, so the certificate panel and the tile visibilities stay
        // as the layout defines them.
        if (isTeacher == false) {

            LinearLayout lnrCertificate = findViewById(R.id.certificate);
            lnrCertificate.setVisibility(View.VISIBLE);

            //work with "certificate" control - fetch user results and initialize progress bar percentages
            appUserResultStatList = GlobalVariables.APP_GLOBAL_CURRENT_USER == null
                    ? new ArrayList<AppUserResultStat>()
                    : new AppUserResultStatResource()
                    .getAppUserResultStatByUid(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            // setData adds onto the counters, so it runs once here on freshly created fields;
            // initPercentValues depends on its totals.
            setData();

            //initalize good percent starting from a1 to c1
            initPercentValues();

            //pass values to template
            ProgressBar a1Progress = findViewById(R.id.a1progress);
            // Math.round on a float yields an int for setProgress; for example 66.67 percent
            // becomes 67.
            a1Progress.setProgress(Math.round(mGoodA1Percent));
            ProgressBar a2Progress = findViewById(R.id.a2progress);
            a2Progress.setProgress(Math.round(mGoodA2Percent));
            ProgressBar b1Progress = findViewById(R.id.b1progress);
            b1Progress.setProgress(Math.round(mGoodB1Percent));
            ProgressBar b2Progress = findViewById(R.id.b2progress);
            b2Progress.setProgress(Math.round(mGoodB2Percent));
            ProgressBar c1Progress = findViewById(R.id.c1progress);
            c1Progress.setProgress(Math.round(mGoodC1Percent));

            // Students keep only the class, messages and statistics tiles, and the messages tile
            // gets a student-specific background.
            mLessonTile.setVisibility(View.GONE);
            mTeacherExplanationTile.setVisibility(View.GONE);
            mSchoolTile.setVisibility(View.GONE);
            mMessagesTile.setBackground(getResources().getDrawable(R.drawable.stc_message_tile));
        }
    }

    /**
     * Sums up the student's good and wrong answers per skill level for irregular verbs and grammar into the private fields.
     */
    public void setData()
    {
        //determine how much good and wrong answers for class has student in data table.
        for(AppUserResultStat appUserResultStatList: appUserResultStatList) {
            // Module ids are compared case-insensitively; rows with any module other than IRV or
            // GRM are ignored, and a null module id or result state would throw.
            if (appUserResultStatList.getModuleId().equalsIgnoreCase("IRV")) {
                if (appUserResultStatList.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_RIGHT)) {
                    // One row carries counts for all five levels, so it adds their sum to the
                    // overall total and each level to its own counter; for example, A1=2 and B1=1
                    // add 3 to the total.
                    countOfGoodAnswers += appUserResultStatList.getA1() + appUserResultStatList.getA2() + appUserResultStatList.getB1() + appUserResultStatList.getB2() + appUserResultStatList.getC1();
                    countOfGoodA1Answers += appUserResultStatList.getA1();
                    countOfGoodA2Answers += appUserResultStatList.getA2();
                    countOfGoodB1Answers += appUserResultStatList.getB1();
                    countOfGoodB2Answers += appUserResultStatList.getB2();
                    countOfGoodC1Answers += appUserResultStatList.getC1();
                } else if (appUserResultStatList.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_WRONG)) {
                    countOfWrongAnswers += appUserResultStatList.getA1() + appUserResultStatList.getA2() + appUserResultStatList.getB1() + appUserResultStatList.getB2() + appUserResultStatList.getC1();
                    countOfWrongA1Answers += appUserResultStatList.getA1();
                    countOfWrongA2Answers += appUserResultStatList.getA2();
                    countOfWrongB1Answers += appUserResultStatList.getB1();
                    countOfWrongB2Answers += appUserResultStatList.getB2();
                    countOfWrongC1Answers += appUserResultStatList.getC1();
                }
                // Added after the right/wrong branch so that rows in any other state still count
                // toward the irregular per-level totals.
                countOfIrregularA1Answers += appUserResultStatList.getA1();
                countOfIrregularA2Answers += appUserResultStatList.getA2();
                countOfIrregularB1Answers += appUserResultStatList.getB1();
                countOfIrregularB2Answers += appUserResultStatList.getB2();
                countOfIrregularC1Answers += appUserResultStatList.getC1();
            } else if (appUserResultStatList.getModuleId().equalsIgnoreCase("GRM")) {
                if (appUserResultStatList.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_RIGHT)) {
                    countOfGoodAnswers += appUserResultStatList.getA1() + appUserResultStatList.getA2() + appUserResultStatList.getB1() + appUserResultStatList.getB2() + appUserResultStatList.getC1();
                    countOfGoodA1Answers += appUserResultStatList.getA1();
                    countOfGoodA2Answers += appUserResultStatList.getA2();
                    countOfGoodB1Answers += appUserResultStatList.getB1();
                    countOfGoodB2Answers += appUserResultStatList.getB2();
                    countOfGoodC1Answers += appUserResultStatList.getC1();
                } else if (appUserResultStatList.getResultState().equalsIgnoreCase(GlobalVariables.APP_RESULT_STATE_WRONG)) {
                    countOfWrongAnswers += appUserResultStatList.getA1() + appUserResultStatList.getA2() + appUserResultStatList.getB1() + appUserResultStatList.getB2() + appUserResultStatList.getC1();
                    countOfWrongA1Answers += appUserResultStatList.getA1();
                    countOfWrongA2Answers += appUserResultStatList.getA2();
                    countOfWrongB1Answers += appUserResultStatList.getB1();
                    countOfWrongB2Answers += appUserResultStatList.getB2();
                    countOfWrongC1Answers += appUserResultStatList.getC1();
                }
                countOfGrammarA1Answers += appUserResultStatList.getA1();
                countOfGrammarA2Answers += appUserResultStatList.getA2();
                countOfGrammarB1Answers += appUserResultStatList.getB1();
                countOfGrammarB2Answers += appUserResultStatList.getB2();
                countOfGrammarC1Answers += appUserResultStatList.getC1();
            }
        }
    }

    /**
     * Percentages of good answers per level, from 0 to 100; a level with no right or wrong rows
     * keeps the default 0.
     */
    private float mGoodA1Percent;
    private float mGoodA2Percent;
    private float mGoodB1Percent;
    private float mGoodB2Percent;
    private float mGoodC1Percent;

    private void initPercentValues()
    {
        // x is a float so the division below is floating point; with int operands, 3/4 would
        // truncate to 0 before multiplying by 100.
        float x;
        //detect grade by calculating percentage from wrong and good question results:
        //a1
        x = getCountOfGoodA1Answers() + getCountOfWrongA1Answers();
        // The guard skips levels with no answers, avoiding a 0/0 NaN and leaving the percent at 0.
        // With 3 good and 1 wrong, x is 4 and the result is 3 / 4 * 100 = 75.
        if (x > 0)
            mGoodA1Percent = getCountOfGoodA1Answers() / x * 100;

        //a2
        x = getCountOfGoodA2Answers() + getCountOfWrongA2Answers();
        if (x > 0)
            mGoodA2Percent = getCountOfGoodA2Answers() / x * 100;

        //b1
        x = getCountOfGoodB1Answers() + getCountOfWrongB1Answers();
        if (x > 0)
            mGoodB1Percent = getCountOfGoodB1Answers() / x * 100;

        //b2
        x = getCountOfGoodB2Answers() + getCountOfWrongB2Answers();
        if (x > 0)
            mGoodB2Percent = getCountOfGoodB2Answers() / x * 100;

        //c1
        x = getCountOfGoodC1Answers() + getCountOfWrongC1Answers();
        if (x > 0)
            mGoodC1Percent = getCountOfGoodC1Answers() / x * 100;
    }

    /**
     * Open the list of classes for current user (teacher or not).
     * @param view view (tapped) from this callback
     */
    public void onClassTileClick(View view) {
        // isTeacher is set in onCreate before any tile can be tapped, so the Boolean unboxes to a
        // value here.
        if (isTeacher == true)
            startActivity(new Intent(this, StcClassSchoolListActivity.class));
        else
            startActivity(new Intent(this, StcClassesForUserActivity.class));
    }

    /**
     * Open the list of lessons; available to teachers only.
     * @param view view (tapped) from this callback
     */
    public void onLessonTileClick(View view) {
        // The lesson tile is hidden for students in initUi, so the toast branch is reached only if
        // that tile is made visible again.
        if (isTeacher == true)
            startActivity(new Intent(this, StcLessonsActivity.class));
        else
            Toast.makeText(getApplicationContext(), R.string.stc_for_teachers_only, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the teacher explanations list; students get the same teachers-only toast, and this
     * tile is also hidden for them.
     */
    public void onTeacherExplanationTileClick(View view) {
        if (isTeacher == true)
            startActivity(new Intent(this, StcExplanationsActivity.class));
        else
            Toast.makeText(getApplicationContext(), R.string.stc_for_teachers_only, Toast.LENGTH_SHORT).show();
    }

    /**
     * Open the list of schools; available to teachers only.
     * @param view view (tapped) from this callback
     */
    public void onSchoolTileClick(View view) {
        if (isTeacher == true) {
            Intent intent = new Intent(this, StcSchoolList.class);
            // FLAG_ACTIVITY_NO_HISTORY keeps the school list off the back stack, so it is finished
            // as soon as the user navigates away from it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        else
            Toast.makeText(getApplicationContext(), R.string.stc_for_teachers_only, Toast.LENGTH_SHORT).show();
    }

    /**
     * Open messages list for current user (teacher or not).
     * @param view view (tapped) from this callback
     */
    public void onMessageTileClick(View view) {
        // Both teachers and students open the same messages activity; only the tile background
        // differs between them.
        startActivity(new Intent(this, StcMessagesActivity.class));
    }

    /**
     * Open statistics for current user (teacher or not).
     * @param view view (tapped) from this callback
     */
    public void onStatisticTileClick(View view) {
        // Opens the same statistics activity for both user types without checking isTeacher.
        startActivity(new Intent(this, StatisticsActivity.class));
    }

    /**
     * Returns to the dashboard instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished by the back key. The
        // dashboard is started with NO_HISTORY, so that dashboard instance is dropped once the
        // user leaves it.
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
