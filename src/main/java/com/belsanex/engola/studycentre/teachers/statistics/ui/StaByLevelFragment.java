/*
 * Shows, for the five levels A1 to C1, how many answers were correct or incorrect, first as raw
 * counts in text views and then as a grouped bar chart of percentages. Every figure is read from
 * the hosting StatisticsActivity, so the host must be that activity, and it must also implement
 * OnFragmentInteractionListener or onAttach throws. Once the view exists, the counts fill the
 * table, then each level's pair of counts becomes two percentage fields, and finally those fields
 * feed two chart data sets. The chart step depends on the percentages already being computed.
 */
package com.belsanex.engola.studycentre.teachers.statistics.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanex.engola.R;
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

public class StaByLevelFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Share of correct and incorrect answers per level, from 0 to 100. A level with no answers
     * keeps the float default of 0 for both on a new fragment.
     */
    private float mGoodA1Percent, mWrongA1Percent;
    private float mGoodA2Percent, mWrongA2Percent;
    private float mGoodB1Percent, mWrongB1Percent;
    private float mGoodB2Percent, mWrongB2Percent;
    private float mGoodC1Percent, mWrongC1Percent;
    /**
     * X positions handed to each BarEntry, one per level group. groupBars later lays the groups
     * out from x 0 in steps of the group width.
     */
    private static final int A1 = 1;
    private static final int A2 = 2;
    private static final int B1 = 3;
    private static final int B2 = 4;
    private static final int C1 = 5;

    public StaByLevelFragment() {
    }

    public static StaByLevelFragment newInstance() {
        StaByLevelFragment fragment = new StaByLevelFragment();
        Bundle args = new Bundle();

        // The bundle stays empty, so a recreated fragment restores no arguments and rereads
        // everything from the activity.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sta_by_level, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initBarChart reads the percent fields that initPercentValues sets,
        // so running it first would chart zeros, and initTable needs getView, which is already set
        // when onViewCreated runs.
        initTable();
        initPercentValues();
        initBarChart();
    }

    /**
     * For each level, each count is divided by the level's total and scaled by 100; for example, 3
     * correct and 1 incorrect give 75 and 25. The temp > 0 test skips a level with no answers,
     * which avoids dividing by zero and leaves both percentages unchanged.
     */
    private void initPercentValues() {
        float temp = 0;
        // temp is a float, so the divisions below are done in floating point whatever type the
        // counts have.
        temp = ((StatisticsActivity)getActivity()).getCountOfGoodA1Answers() + ((StatisticsActivity)getActivity()).getCountOfWrongA1Answers() ;
        if (temp > 0 ) {
            mGoodA1Percent = ( ((StatisticsActivity)getActivity()).getCountOfGoodA1Answers() / temp) * 100;
            mWrongA1Percent = ( ((StatisticsActivity)getActivity()).getCountOfWrongA1Answers() / temp) * 100;
        }

        temp = ((StatisticsActivity)getActivity()).getCountOfGoodA2Answers() + ((StatisticsActivity)getActivity()).getCountOfWrongA2Answers() ;
        if (temp > 0 ) {
            mGoodA2Percent = ( ((StatisticsActivity)getActivity()).getCountOfGoodA2Answers() / temp) * 100;
            mWrongA2Percent = ( ((StatisticsActivity)getActivity()).getCountOfWrongA2Answers() / temp) * 100;
        }

        temp = ((StatisticsActivity)getActivity()).getCountOfGoodB1Answers() + ((StatisticsActivity)getActivity()).getCountOfWrongB1Answers() ;
        if (temp > 0 ) {
            mGoodB1Percent = ( ((StatisticsActivity)getActivity()).getCountOfGoodB1Answers() / temp) * 100;
            mWrongB1Percent = ( ((StatisticsActivity)getActivity()).getCountOfWrongB1Answers() / temp) * 100;
        }

        temp = ((StatisticsActivity)getActivity()).getCountOfGoodB2Answers() + ((StatisticsActivity)getActivity()).getCountOfWrongB2Answers() ;
        if (temp > 0 ) {
            mGoodB2Percent = ( ((StatisticsActivity)getActivity()).getCountOfGoodB2Answers() / temp) * 100;
            mWrongB2Percent = ( ((StatisticsActivity)getActivity()).getCountOfWrongB2Answers() / temp) * 100;
        }

        temp = ((StatisticsActivity)getActivity()).getCountOfGoodC1Answers() + ((StatisticsActivity)getActivity()).getCountOfWrongC1Answers() ;
        if (temp > 0 ) {
            mGoodC1Percent = ( ((StatisticsActivity)getActivity()).getCountOfGoodC1Answers() / temp) * 100;
            mWrongC1Percent = ( ((StatisticsActivity)getActivity()).getCountOfWrongC1Answers() / temp) * 100;
        }
    }

    /**
     * Writes each raw count as text into its good or wrong cell. The IDs must exist in
     * fragment_sta_by_level, or findViewById returns null and the setText call throws.
     */
    private void initTable() {
        ( (TextView) getView().findViewById(R.id.goodA1)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfGoodA1Answers() ) );
        ( (TextView) getView().findViewById(R.id.goodA2)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfGoodA2Answers() ) );
        ( (TextView) getView().findViewById(R.id.goodB1)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfGoodB1Answers() ) );
        ( (TextView) getView().findViewById(R.id.goodB2)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfGoodB2Answers() ) );
        ( (TextView) getView().findViewById(R.id.goodC1)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfGoodC1Answers() ) );

        ( (TextView) getView().findViewById(R.id.wrongA1)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfWrongA1Answers() ) );
        ( (TextView) getView().findViewById(R.id.wrongA2)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfWrongA2Answers() ) );
        ( (TextView) getView().findViewById(R.id.wrongB1)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfWrongB1Answers() ) );
        ( (TextView) getView().findViewById(R.id.wrongB2)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfWrongB2Answers() ) );
        ( (TextView) getView().findViewById(R.id.wrongC1)).setText( String.valueOf( ((StatisticsActivity)getActivity()).getCountOfWrongC1Answers() ) );
    }

    private void initBarChart() {
        // Looks the chart up by ID barChart1 through the activity's view hierarchy. The type
        // fragment uses barChart2, so the two pages configure different charts.
        BarChart chart = (BarChart) getActivity().findViewById(R.id.barChart1);

        chart.setDescription(null);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        // Labels in group order. IndexAxisValueFormatter turns axis value 0 into A1 and so on up
        // to 4 into C1.
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("A1");
        xVals.add("A2");
        xVals.add("B1");
        xVals.add("B2");
        xVals.add("C1");

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        // Math.round makes each percentage a whole number, so a pair can sum to 101. For example,
        // 1 correct out of 8 gives 12.5 and 87.5, which round to 13 and 88.
        yVals1.add(new BarEntry(A1, Math.round(mGoodA1Percent) ));
        yVals2.add(new BarEntry(A1, Math.round(mWrongA1Percent) ));

        yVals1.add(new BarEntry(A2, Math.round(mGoodA2Percent) ));
        yVals2.add(new BarEntry(A2, Math.round(mWrongA2Percent) ));

        yVals1.add(new BarEntry(B1, Math.round(mGoodB1Percent) ));
        yVals2.add(new BarEntry(B1, Math.round(mWrongB1Percent) ));

        yVals1.add(new BarEntry(B2, Math.round(mGoodB2Percent) ));
        yVals2.add(new BarEntry(B2, Math.round(mWrongB2Percent) ));

        yVals1.add(new BarEntry(C1, Math.round(mGoodC1Percent) ));
        yVals2.add(new BarEntry(C1, Math.round(mWrongC1Percent) ));


        BarDataSet set1, set2;

        // create the two DataSets
        set1 = new BarDataSet(yVals1, "Correct answers [%]");
        // Correct answers are drawn in CHART_A_COLOR and incorrect ones in CHART_B_COLOR, the same
        // pair the type fragment uses.
        set1.setColor(getResources().getColor(R.color.CHART_A_COLOR));
        set2 = new BarDataSet(yVals2, "Incorrect answers [%]");
        set2.setColor(getResources().getColor(R.color.CHART_B_COLOR));


        // Both sets go into one BarData, which lets groupBars place each level's correct and
        // incorrect bars side by side.
        BarData data = new BarData(set1, set2);
        data.setValueFormatter(new LargeValueFormatter());
        chart.setData(data);

        // specify the width each bar should have
        chart.getBarData().setBarWidth(0.3f);

        // restrict the x-axis range
        chart.getXAxis().setAxisMinimum(0f);

        // barData.getGroupWidth(...) is a helper that calculates the width each group needs based on the provided parameters
        chart.getXAxis().setAxisMaximum(chart.getBarData().getGroupWidth(0.36f,0.02f) * 5 + 0f);
        // groupBars relies on the bar width already set. With bar width 0.3, bar space 0.02 and
        // group space 0.36, each group is (0.3 + 0.02) * 2 + 0.36 = 1.0 wide, so five groups span
        // x 0 to 5.
        chart.groupBars(0, 0.36f,0.02f);

        ((BarData) chart.getData()).setHighlightEnabled(false);
        // Bars grow upward over 3000 ms, and invalidate then requests a redraw with the new data.
        chart.animateY(3000);
        chart.invalidate();

        // Places the legend below the chart, centred and laid out horizontally, outside the
        // plotting area.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(2f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // Centring puts each label in the middle of its 1.0 wide group rather than on the group's
        // edge.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(true);
        // Sets the maximum to 5, the same value the group-width calculation gave before grouping.
        xAxis.setAxisMaximum((float)(5));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        // Only the left axis is drawn.
        YAxis axisR = chart.getAxisRight();
        axisR.setEnabled(false);
        YAxis axisL = chart.getAxisLeft();
        axisL.setValueFormatter(new LargeValueFormatter());
        axisL.setDrawGridLines(false);
        axisL.setSpaceTop(35f);
        axisL.setAxisMinimum(0f);
        // Fixes the scale at 0 to 120, which leaves 20 units above the largest possible percentage
        // of 100.
        axisL.setAxisMaximum(120f);
    }

    /**
     * Forwards a URI to the attached listener. Nothing happens while mListener is null, for
     * example after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException naming the host when the context does not implement the
        // listener, so a wrong host fails as soon as the fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops onButtonPressed from calling into an activity the fragment
        // has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
