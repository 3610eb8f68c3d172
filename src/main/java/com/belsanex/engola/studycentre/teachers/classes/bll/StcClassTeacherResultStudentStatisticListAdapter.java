/*
 * Builds one statistics row per result item for a student. Each row shows the grammar topic or
 * irregular verb the item belongs to, its level colour, the counts and percentages of good and
 * wrong answers, and a two-bar chart of those percentages. getView computes both percentages from
 * the item's counts and hands them to setBarChart, which draws them on a fixed 0 to 100 scale.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerb;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbResource;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class StcClassTeacherResultStudentStatisticListAdapter extends ArrayAdapter<StcClassStudentStatisticItem> {
    private final Context mContext;
    public final List<StcClassStudentStatisticItem> arrayList;

    public StcClassTeacherResultStudentStatisticListAdapter(Context context, List<StcClassStudentStatisticItem> arrayList) {
        super(context, R.layout.stc_class_teacher_result_student_list_item, arrayList);
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.stc_student_statistic_list_item, parent, false);
        }

        // Get current record
        final StcClassStudentStatisticItem record = arrayList.get(position);
        String moduleId = record.getModuleId();

        TextView levelTxt = rowView.findViewById(R.id.level);
        TextView titleTxt = rowView.findViewById(R.id.title);

        // The module decides where the title and level come from: a grammar topic's title or a
        // verb's forms string. Any other module leaves the recycled texts untouched.
        if (moduleId.equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
            GrmTopic topic = new GrmTopicResource().getGrmTopic(record.getItemId());
            // Colorize level
            new ColorHandler(mContext).setTextViewColorsByLevel(levelTxt, topic.getLevels());
            // Topic titles go through Html.fromHtml so that markup in them is rendered.
            titleTxt.setText(Html.fromHtml(topic.getTitle()));
        } else if (moduleId.equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
            IrvVerb verb = new IrvVerbResource().getVerbByVerbId(record.getItemId());
            // Colorize level
            new ColorHandler(mContext).setTextViewColorsByLevel(levelTxt, verb.getLevel());
            titleTxt.setText(verb.getForms());
        }

        TextView txtGood = rowView.findViewById(R.id.good);
        // Percentages are shares of good plus wrong. For 3 good and 1 wrong the total is 4, giving
        // 75.0 and 25.0. With both counts at zero, the float division yields NaN and Math.round
        // turns it into 0.
        int total = record.getNumOfGoodAnswers() + record.getNumOfWrongAnswers();
        float goodPercentage = (((float) record.getNumOfGoodAnswers()) / total) * 100;
        // Each percentage is rounded on its own, so 1 good and 2 wrong show 33% and 67%, while 1
        // good and 7 wrong round 12.5 and 87.5 up to 13% and 88%, which sum to 101.
        txtGood.setText("Good: " + record.getNumOfGoodAnswers() + " [" + Math.round(goodPercentage) + "%]");

        TextView txtWrong = rowView.findViewById(R.id.wrong);
        total = record.getNumOfGoodAnswers() + record.getNumOfWrongAnswers();
        float wrongPercentage = (((float) record.getNumOfWrongAnswers()) / total) * 100;
        txtWrong.setText("Wrong: " + record.getNumOfWrongAnswers() + " [" + Math.round(wrongPercentage) + "%]");

        // Statistic Chart
        BarChart barChart = rowView.findViewById(R.id.barChart);
        setBarChart(barChart, goodPercentage, wrongPercentage);

        return rowView;
    }

    /**
     * Draws the good and wrong percentages as two side-by-side bars in one group on a 0 to 100
     * scale. Drawn values, legend, highlighting and both y-axes are turned off.
     */
    private void setBarChart(BarChart chart, float goodPercentage, float wrongPercentage) {
        XAxis xAxis;
        {   // Good & Wrong Bars definition
            chart.setDescription(null);
            chart.setPinchZoom(false);
            chart.setScaleEnabled(false);
            chart.setDrawBarShadow(false);
            chart.setDrawGridBackground(false);

            final ArrayList<String> xAxisLabel = new ArrayList<>();

            ArrayList<BarEntry> barEntries = new ArrayList<>();
            xAxisLabel.add("");
            float groupSpace = 0.08f;
            float othersCount = 0;
            // The bars use the rounded values, so they match the percentages shown in the texts.
            int good = Math.round(goodPercentage);
            int wrong = Math.round(wrongPercentage);

            // Both entries use x = 1, but groupBars below moves them into a single group starting
            // at x = 0.
            barEntries.add(new BarEntry(1, good));
            ArrayList<BarEntry> barEntries1 = new ArrayList<>();
            barEntries1.add(new BarEntry(1, wrong));
            BarDataSet barDataSet1 = new BarDataSet(barEntries, "Good");
            barDataSet1.setColor(mContext.getResources().getColor(R.color.SWEET_ALER_COLOR_GOOD));
            BarDataSet barDataSet2 = new BarDataSet(barEntries1, "Wrong");
            barDataSet2.setColor(mContext.getResources().getColor(R.color.SWEET_ALER_COLOR_ERROR));
            {
                BarData data = new BarData(barDataSet1, barDataSet2);
                data.setValueFormatter(new LargeValueFormatter());
                chart.getAxisLeft().setAxisMinimum(0f);
                chart.getAxisLeft().setAxisMaximum(100f);
                chart.getAxisRight().setAxisMinimum(0f);
                chart.getAxisRight().setAxisMaximum(100f);
                chart.setData(data);
                chart.getBarData().setBarWidth(0.4f);
                chart.getBarData().setDrawValues(false);
                chart.getXAxis().setAxisMinimum(othersCount);
                // Group width is the data set count times (bar width + bar space), plus group
                // space: 2 × (0.4 + 0.06) + 0.08 = 1.0. With one label, the x range is therefore 0
                // to 1.
                chart.getXAxis().setAxisMaximum(othersCount + chart.getBarData().getGroupWidth(groupSpace, 0.06f) * xAxisLabel.size());
                chart.groupBars(othersCount, groupSpace, 0.06f);
                ((BarData) chart.getData()).setHighlightEnabled(false);
                chart.invalidate();

                Legend l = chart.getLegend();
                l.setEnabled(false);
            }

            xAxis = chart.getXAxis();
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setCenterAxisLabels(true);

            xAxis.setDrawGridLines(false);
            // Sets the maximum to 1 again, the same value the group-width calculation produced
            // above.
            xAxis.setAxisMaximum(1);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // The single empty label leaves the x axis unlabelled, and centred labels would place
            // it under the middle of the group.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            YAxis lAxis = chart.getAxisLeft();
            lAxis.setEnabled(false);
        }
    }
}
