// Stand-in for MPAndroidChart: y axis settings, accepted and ignored.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public void setSpaceTop(float percent) {
    }
}
