/*
 * Shows one student's answer statistics for a class the current user teaches. The student's result
 * rows fill a list, and their good and wrong answer counts are summed into two fields. Those
 * totals drive both the four text fields and a two-slice pie chart. onCreate reads the class code
 * and student id from the intent and loads the rows. It must call setSumOfAnswers before the
 * percentages and initPieChart read the totals. The toolbar title comes from the current user's
 * friend record for that student.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResultResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassStudentStatisticItem;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultStudentStatisticListAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class StcClassTeacherResultStudentStatisticActivity extends MasterActivity{

    private String mClassCode, mUserId;

    private ListView mStudentStatList;
    private List<StcClassStudentStatisticItem> mResults;

    /**
     * Running totals filled by setSumOfAnswers. They start at zero and are only ever added to, so
     * the sum loop must run once per instance or the totals double.
     */
    private Integer mSumOfGoodAnsers = 0;
    private Integer mSumOfWrongAnsers = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_class_teacher_result_student_statistic, frameLayout);

        mClassCode = getIntent().getStringExtra("classCode");
        mUserId = getIntent().getStringExtra("userId");

        // Looks up the student among the current user's friends only to get a toolbar title. When
        // no such friend exists, the fixed fallback text is shown.
        FrdFriend friend = new FrdFriendResource().getFriendByUserIdFriendId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mUserId);

        if (friend != null) {
            super.initToolbar(friend.getFriendName());
        } else {
            super.initToolbar("No title");
        }

        // Rows are filtered by the current user as teacher, the class code and the student id. The
        // list adapter and the answer totals share this same list.
        mResults = new AppUserResultResource().getAppUserResultsByTeacherIdAndClassIdAndStudentIdAndStatus(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mClassCode, mUserId);

        StcClassTeacherResultStudentStatisticListAdapter adapter = new StcClassTeacherResultStudentStatisticListAdapter(this, mResults);

        mStudentStatList = (ListView) findViewById(R.id.studentStatList);
        mStudentStatList.setAdapter(adapter);

        // Must run before the text fields and the chart below, which read the summed totals.
        setSumOfAnswers();

        TextView tv;
        tv = (TextView) findViewById(R.id.totalGoodAnswerValue);
        tv.setText(mSumOfGoodAnsers.toString());

        tv = (TextView) findViewById(R.id.totalGoodAnswerPercent);
        // Percent is good / (good + wrong) * 100, rounded; for example, 6 good and 2 wrong gives
        // 75%. With no answers at all the division is 0/0, which gives NaN, and Math.round turns
        // NaN into 0, so both fields show 0%.
        tv.setText(String.valueOf(Math.round(((float)mSumOfGoodAnsers / ((float)mSumOfGoodAnsers + (float)mSumOfWrongAnsers)) * 100)) + "%");

        tv = (TextView) findViewById(R.id.totalWrongAnswerValue);
        tv.setText(mSumOfWrongAnsers.toString());

        tv = (TextView) findViewById(R.id.totalWrongAnswerPercent);
        // Rounded separately from the good share; for example, 1 good and 2 wrong gives 33% here
        // and 67% for wrong.
        tv.setText(String.valueOf(Math.round(((float)mSumOfWrongAnsers / ((float)mSumOfGoodAnsers + (float)mSumOfWrongAnsers)) * 100)) + "%");

        initPieChart();
    }

    private void initPieChart() {
        //academyChart - chart from library MPAndroidChart
        PieChart academyChart = (PieChart) findViewById(R.id.studentChart);

        academyChart.setVisibility(View.VISIBLE);
        // With percent values on, the library draws each slice as its share of the total, so the
        // raw sums can be passed in unchanged.
        academyChart.setUsePercentValues(true);
        academyChart.getDescription().setEnabled(false);
        academyChart.setExtraOffsets(5, 10, 5, 5);

        academyChart.setDragDecelerationFrictionCoef(0.95f);

        academyChart.setDrawHoleEnabled(true);
        academyChart.setHoleColor(Color.WHITE);

        academyChart.setTransparentCircleColor(Color.WHITE);
        academyChart.setTransparentCircleAlpha(110);

        academyChart.setHoleRadius(58f);
        academyChart.setTransparentCircleRadius(61f);

        academyChart.setDrawCenterText(true);

        academyChart.setRotationAngle(0);

        academyChart.setRotationEnabled(false);
        academyChart.setHighlightPerTapEnabled(true);

        // Data is set before the animation starts so the animation has slices to draw.
        setData(academyChart);
        academyChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        //hide or show legends
        Legend legend = academyChart.getLegend();
        legend.setEnabled(false);

        academyChart.setEntryLabelColor(Color.WHITE);

        // A label text size of zero leaves the chart showing colour only. Together with the zero
        // value text size in setData and the disabled legend, the numbers appear only in the text
        // fields.
        academyChart.setEntryLabelTextSize(0f);
    }

    private void setData(PieChart academyInteraction) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        String[] legendLabels = new String[] {"Good answers [%]", "Wrong answers [%]"};
        // Entry order fixes colour order: the first colour added below goes to good answers and
        // the second to wrong answers.
        entries.add(new PieEntry(mSumOfGoodAnsers, legendLabels[0], getResources().getDrawable(R.drawable.star)));
        entries.add(new PieEntry(mSumOfWrongAnsers, legendLabels[1], getResources().getDrawable(R.drawable.star)));

        PieDataSet dataSet = new PieDataSet(entries, "");

        // Icons are attached to each entry but never drawn.
        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        //coloring my chart
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(getResources().getColor(R.color.SWEET_ALER_COLOR_GOOD));
        colors.add(getResources().getColor(R.color.SWEET_ALER_COLOR_ERROR));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(0);
        academyInteraction.setData(data);

        // Passing null clears any highlighted slice before the redraw.
        academyInteraction.highlightValues(null);

        academyInteraction.invalidate();
    }

    /**
     * Adds each row's good and wrong counts to the field totals. An empty list leaves both totals
     * at zero.
     */
    private void setSumOfAnswers() {
        for (StcClassStudentStatisticItem stats : mResults) {
            mSumOfGoodAnsers += stats.getNumOfGoodAnswers();
            mSumOfWrongAnsers += stats.getNumOfWrongAnswers();
        }
    }
}
