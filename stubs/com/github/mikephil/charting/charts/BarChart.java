// Stand-in for MPAndroidChart: a bar chart that keeps its BarData and axes and draws plain bars from the bottom, scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getData() != null) {
            getData().groupBars(fromX, groupSpace, barSpace);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null)
            return;
        float w = data.getBarWidth(), maxX = 0, maxY = 0;
        for (int s = 0; s < data.getDataSetCount(); s++)
            for (int i = 0; i < data.getDataSetByIndex(s).getEntryCount(); i++) {
                Entry e = data.getDataSetByIndex(s).getEntryForIndex(i);
                maxX = Math.max(maxX, e.getX() + w);
                maxY = Math.max(maxY, e.getY());
            }
        if (maxX <= 0 || maxY <= 0)
            return;
        // Bars are scaled so the largest value fills the height, and no axes, labels or legend are
        // drawn, though the library draws them.
        float sx = getWidth() / maxX, sy = getHeight() / maxY;
        Paint paint = new Paint();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect((e.getX() - w / 2) * sx, getHeight() - e.getY() * sy, (e.getX() + w / 2) * sx, getHeight(), paint);
            }
        }
    }

    /**
     * These setters do nothing here, while in MPAndroidChart they turn pinch zoom, scaling, bar
     * shadows and the grid background on or off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }
}
