// Stand-in for MPAndroidChart: the bar sets of a bar chart; keeps the bar width for grouping.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** One group holds one bar of every set: (bar width + bar space) per set, plus the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return mDataSets.size() * (mBarWidth + barSpace) + groupSpace;
    }

    /**
     * Puts the i-th entries of all sets side by side in group i, groups starting at fromX: each
     * bar is centred in its own (bar width + bar space) slot after half the group space.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int set = 0; set < mDataSets.size(); set++) {
            BarDataSet dataSet = mDataSets.get(set);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                float x = fromX + i * groupWidth + groupSpace / 2f
                        + set * (mBarWidth + barSpace) + (mBarWidth + barSpace) / 2f;
                dataSet.getEntryForIndex(i).setX(x);
            }
        }
    }
}
