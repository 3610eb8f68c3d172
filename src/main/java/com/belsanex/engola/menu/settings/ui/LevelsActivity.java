/*
 * Shows how many grammar topics and irregular verbs exist at each of the five levels A1 to C1,
 * both as text counts with totals and as a grouped bar chart. onCreate inflates the levels layout
 * into the inherited frameLayout, then setData loads ten counts from GrmTopicResource and
 * IrvVerbResource into the Integer fields, and initUi writes them into the views before calling
 * setupChart, which plots the same fields. setData must run before initUi, because both initUi and
 * setupChart read the fields. Pressing back opens DashboardActivity.
 */
package com.belsanex.engola.menu.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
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

/**
 * Activity to  read informations about Levels.
 */
public class LevelsActivity extends MasterActivity {

    // ////////////////////////////////////////////////////////////////////////
    //
    // class variables
    //
    // ////////////////////////////////////////////////////////////////////////

    private Integer mA1Topics;
    /**
     * Grammar topic counts per level, filled by setData and read by initUi and setupChart.
     */
    private Integer mA2Topics;
    private Integer mB1Topics;
    private Integer mB2Topics;
    private Integer mC1Topics;
    /**
     * Irregular verb counts per level, filled the same way as the topic counts.
     */
    private Integer mA1Verbs;
    private Integer mA2Verbs;
    private Integer mB1Verbs;
    private Integer mB2Verbs;
    private Integer mC1Verbs;

    /**
     * Level codes 1 to 5 follow the A1 to C1 order, the same order as the chart's x positions 1 to
     * 5.
     */
    private static final int A1 = 1;
    private static final int A2 = 2;
    private static final int B1 = 3;
    private static final int B2 = 4;
    private static final int C1 = 5;


    // ////////////////////////////////////////////////////////////////////////
    //
    // override methods
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level views exist only after this inflate, so every findViewById in initUi and
        // setupChart depends on it.
        getLayoutInflater().inflate(R.layout.menu_settings_levels, frameLayout);
        super.initToolbar(getString(R.string.levels), true);
        // If initUi ran first, the count fields would still be null and the sum lines would throw
        // a NullPointerException when unboxing them.
        setData();
        initUi();
    }

    /**
     * Makes ten queries, each keyed by a level string "A1" to "C1", on a new resource object; the
     * topic and verb counts are stored separately so that the text and the chart can pair them by
     * level.
     */
    private void setData() {
        this.mA1Topics = new GrmTopicResource().getCountOfTopicsByLevel("A1");
        this.mA2Topics = new GrmTopicResource().getCountOfTopicsByLevel("A2");
        this.mB1Topics = new GrmTopicResource().getCountOfTopicsByLevel("B1");
        this.mB2Topics = new GrmTopicResource().getCountOfTopicsByLevel("B2");
        this.mC1Topics = new GrmTopicResource().getCountOfTopicsByLevel("C1");
        this.mA1Verbs = new IrvVerbResource().getCountOfVerbsByLevel("A1");
        this.mA2Verbs = new IrvVerbResource().getCountOfVerbsByLevel("A2");
        this.mB1Verbs = new IrvVerbResource().getCountOfVerbsByLevel("B1");
        this.mB2Verbs = new IrvVerbResource().getCountOfVerbsByLevel("B2");
        this.mC1Verbs = new IrvVerbResource().getCountOfVerbsByLevel("C1");
    }

    /**
     * Colours the five level labels through ColorHandler by level string, then shows each count
     * and the two totals; String.valueOf on a null Integer would print "null" rather than fail.
     */
    private void initUi() {
        TextView textViewA1;
        textViewA1 = (TextView) findViewById(R.id.a1);
        new ColorHandler(this).setTextViewColorsByLevel(textViewA1, "A1");

        TextView textViewA2;
        textViewA2 = (TextView) findViewById(R.id.a2);
        new ColorHandler(this).setTextViewColorsByLevel(textViewA2, "A2");

        TextView textViewB1;
        textViewB1 = (TextView) findViewById(R.id.b1);
        new ColorHandler(this).setTextViewColorsByLevel(textViewB1, "B1");

        TextView textViewB2;
        textViewB2 = (TextView) findViewById(R.id.b2);
        new ColorHandler(this).setTextViewColorsByLevel(textViewB2, "B2");

        TextView textViewC1;
        textViewC1 = (TextView) findViewById(R.id.c1);
        new ColorHandler(this).setTextViewColorsByLevel(textViewC1, "C1");

        TextView a1topics;
        a1topics = (TextView) findViewById(R.id.a1Topics);
        a1topics.setText(String.valueOf(mA1Topics));

        TextView a2topics;
        a2topics = (TextView) findViewById(R.id.a2Topics);
        a2topics.setText(String.valueOf(mA2Topics));

        TextView b1topics;
        b1topics = (TextView) findViewById(R.id.b1Topics);
        b1topics.setText(String.valueOf(mB1Topics));

        TextView b2topics;
        b2topics = (TextView) findViewById(R.id.b2Topics);
        b2topics.setText(String.valueOf(mB2Topics));

        TextView c1topics;
        c1topics = (TextView) findViewById(R.id.c1Topics);
        c1topics.setText(String.valueOf(mC1Topics));

        TextView suma;
        suma = (TextView) findViewById(R.id.sumOfTopics);
        // The total unboxes all five topic counts, for example 3 + 4 + 5 + 2 + 1 = 15, so a null
        // count throws here.
        suma.setText(String.valueOf(mA1Topics + mA2Topics + mB1Topics + mB2Topics + mC1Topics));

        TextView a1verbs;
        a1verbs = (TextView) findViewById(R.id.a1Verbs);
        a1verbs.setText(String.valueOf(mA1Verbs));

        TextView a2verbs;
        a2verbs = (TextView) findViewById(R.id.a2Verbs);
        a2verbs.setText(String.valueOf(mA2Verbs));

        TextView b1verbs;
        b1verbs = (TextView) findViewById(R.id.b1Verbs);
        b1verbs.setText(String.valueOf(mB1Verbs));

        TextView b2verbs;
        b2verbs = (TextView) findViewById(R.id.b2Verbs);
        b2verbs.setText(String.valueOf(mB2Verbs));

        TextView c1verbs;
        c1verbs = (TextView) findViewById(R.id.c1Verbs);
        c1verbs.setText(String.valueOf(mC1Verbs));

        TextView sumvrbs;
        sumvrbs = (TextView) findViewById(R.id.sumOfVerbs);
        // The same summing rule as for the topics applies to the verb counts.
        sumvrbs.setText(String.valueOf(mA1Verbs + mA2Verbs + mB1Verbs + mB2Verbs + mC1Verbs));
        // Runs last, so the chart reads counts that are already loaded.
        setupChart();
    }

    /**
     * Builds a grouped bar chart with one topic bar and one verb bar per level; the bar width, bar
     * space and group space are chosen so that each group takes exactly one x unit.
     */
    private void setupChart(){
        BarChart mChart;
        mChart = (BarChart) findViewById(R.id.levelsBarChart);

        // A null description removes the chart's default description text.
        mChart.setDescription(null);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        // Scaling is turned off entirely, so the chart cannot be zoomed at all.
        mChart.setScaleEnabled(false);

        mChart.setDrawBarShadow(false);

        mChart.setDrawGridBackground(false);

        // Axis labels in level order; IndexAxisValueFormatter later maps axis index 0 to "A1", 1
        // to "A2" and so on.
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("A1");
        xVals.add("A2");
        xVals.add("B1");
        xVals.add("B2");
        xVals.add("C1");

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        // groupBars later moves the entries along x, so these x values matter only for keeping
        // each topic bar paired with the verb bar at the same position.
        yVals1.add(new BarEntry(1f, mA1Topics));
        yVals2.add(new BarEntry(1f, mA1Verbs));

        yVals1.add(new BarEntry(2f, mA2Topics));
        yVals2.add(new BarEntry(2f, mA2Verbs));

        yVals1.add(new BarEntry(3f, mB1Topics));
        yVals2.add(new BarEntry(3f, mB1Verbs));

        yVals1.add(new BarEntry(4f, mB2Topics));
        yVals2.add(new BarEntry(4f, mB2Verbs));

        yVals1.add(new BarEntry(5f, mC1Topics));
        yVals2.add(new BarEntry(5f, mC1Verbs));

        BarDataSet set1, set2;

        // The labels passed here are the legend texts, and each data set takes its colour from a
        // colour resource.
        set1 = new BarDataSet(yVals1, "Grammar [Piece]");
        set1.setColor(getResources().getColor(R.color.CHART_A_COLOR));
        set2 = new BarDataSet(yVals2, "Irregular verb [Piece]");
        set2.setColor(getResources().getColor(R.color.CHART_B_COLOR));

        BarData data = new BarData(set1, set2);

        // Bar values are drawn with LargeValueFormatter, which shortens big numbers.
        data.setValueFormatter(new LargeValueFormatter());

        mChart.setData(data);

        // Per group, 2 × (0.3 + 0.02) + 0.36 = 1.0, so the five groups fill x from 0 to 5; if any
        // of the three values changes, that sum must stay 1 or the bars drift away from their
        // labels.
        float barSpace = 0.02f; // x2 dataset
        float barWidth = 0.3f; // x2 dataset

        mChart.getBarData().setBarWidth(barWidth);

        // restrict the x-axis range
        mChart.getXAxis().setAxisMinimum(0f);

        // getGroupWidth(0.36, 0.02) returns 1.0 here, so the maximum becomes 0 + 1.0 × 5 = 5.
        mChart.getXAxis().setAxisMaximum(0 + mChart.getBarData().getGroupWidth(0.36f, barSpace) * 5);
        // Must come after setBarWidth, because it lays the bars out from x 0 using the current bar
        // width, with group i filling x from i to i + 1.
        mChart.groupBars(0f, 0.36f, barSpace);

        // With highlighting off, tapping a bar has no visual effect.
        mChart.getData().setHighlightEnabled(false);


        // Fade in
        mChart.animateY(3000);

        // redraw
        mChart.invalidate();

        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();
        // The legend sits below the chart, centred, with its entries in a row, and is drawn
        // outside the chart area.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(2f);

        // IMPORTANT - X AXIS
        XAxis xAxis = mChart.getXAxis();
        // A granularity of 1 keeps one x label step per one-unit group, and centred labels put
        // each level name in the middle of its group.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(true);
        // This repeats the value computed earlier (5), so the range still matches five one-unit
        // groups.
        xAxis.setAxisMaximum(5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        // Only the left y axis is shown.
        mChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // The y axis leaves 35 percent headroom above the tallest bar and starts at zero.
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);

    }

    /**
     * super is not called, so instead of the default back behaviour the dashboard is started.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
    }
}
