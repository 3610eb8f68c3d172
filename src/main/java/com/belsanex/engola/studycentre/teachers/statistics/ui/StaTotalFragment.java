/*
 * Shows the overall right-versus-wrong answer totals for the statistics screen, both as a table of
 * counts and percentages and as a pie chart. Once the view exists, onViewCreated calls initTable,
 * which pulls both counts from the host StatisticsActivity and stores them, with their
 * percentages, in fields. It then calls initPieChart, whose setData reads those percentage fields,
 * so the table step must run first. The host must also implement OnFragmentInteractionListener,
 * which onAttach enforces, and onButtonPressed forwards a Uri to it.
 */
package com.belsanex.engola.studycentre.teachers.statistics.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StaTotalFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link StaTotalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StaTotalFragment extends Fragment {

    /**
     * Host activity as cast in onAttach; it is null after onDetach, which is why onButtonPressed
     * checks it.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Raw counts copied from the host activity by initTable.
     */
    private int mGoodValue, mWrongValue;
    /**
     * Shares of the total in the range 0 to 100; both keep their default of 0 when there are no
     * answers.
     */
    private float mGoodPercent, mWrongPercent;

    public StaTotalFragment() {
        // Required empty public constructor
    }

    /**
     * Passes an empty argument Bundle; the fragment reads nothing from it, since all data comes
     * from the host activity.
     */
    public static StaTotalFragment newInstance() {
        StaTotalFragment fragment = new StaTotalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sta_total, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTable fills the percentage fields that setData turns into pie slices, so it has to
        // come first.
        initTable();
        initPieChart();
    }

    private void initTable() {
        // Casting getActivity() means this fragment only works inside a StatisticsActivity; any
        // other host gives a ClassCastException here.
        mGoodValue = ((StatisticsActivity) getActivity()).getCountOfGoodAnswers();
        mWrongValue = ((StatisticsActivity) getActivity()).getCountOfWrongAnswers();

        float tempValues = mGoodValue + mWrongValue;
        // Skipping the division when both counts are zero avoids 0/0 giving NaN and leaves both
        // percentages at 0, shown as 0.0. Example: 3 right and 1 wrong give 3/4*100 = 75.0 and
        // 1/4*100 = 25.0. String.format uses the default locale, so the decimal separator can
        // differ by device.
        if (tempValues > 0) {
            mGoodPercent = Float.valueOf(mGoodValue)/(Float.valueOf(mGoodValue + mWrongValue))*100f;
            mWrongPercent = Float.valueOf(mWrongValue)/(Float.valueOf(mGoodValue + mWrongValue))*100f;
        }

        ((TextView) getView().findViewById(R.id.goodValue)).setText(String.valueOf(mGoodValue));
        ((TextView) getView().findViewById(R.id.goodPercentage)).setText(String.format("%.1f",mGoodPercent));

        ((TextView) getView().findViewById(R.id.wrongValue)).setText(String.valueOf(mWrongValue));
        ((TextView) getView().findViewById(R.id.wrongPercentage)).setText(String.format("%.1f",mWrongPercent));

        ((TextView) getView().findViewById(R.id.numOfAnswers)).setText(String.valueOf(mGoodValue + mWrongValue));
    }

    private void initPieChart() {
        // Looked up through the activity rather than the fragment's own view, so the pieChart id
        // has to be reachable from the activity's view hierarchy.
        PieChart chart = (PieChart) getActivity().findViewById(R.id.pieChart);
        chart.setVisibility(View.VISIBLE);

        // Slices are drawn as shares of their sum; since the two values already add up to 100, or
        // are both 0, this does not change them.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        // Data is set before animateY so the animation has slices to play.
        setData(chart);
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(2f);
        // A label text size of 0, together with the value text size of 0 in setData, keeps text
        // off the slices and leaves the legend to name them.
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(0f);
    }

    private void setData(PieChart chart) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        String[] xValues = new String[] {"Correct answers [%]", "Incorrect answers [%]"};
        // Each entry carries a star icon, but setDrawIcons(false) below keeps it from being drawn.
        entries.add(new PieEntry(mGoodPercent, xValues[0],this.getResources().getDrawable(R.drawable.star)));
        entries.add(new PieEntry(mWrongPercent, xValues[1],this.getResources().getDrawable(R.drawable.star)));

        PieDataSet dataSet = new PieDataSet(entries,"");
        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Colours are applied to entries in order, so CHART_A_COLOR marks correct answers and
        // CHART_B_COLOR incorrect ones.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.CHART_A_COLOR));
        colors.add(getResources().getColor(R.color.CHART_B_COLOR));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(0f);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        // Forces a redraw with the new data and no highlighted slice.
        chart.invalidate();

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive interaction events.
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
        // Drops the activity reference so the fragment holds nothing from a host it has left.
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
