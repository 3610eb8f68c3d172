// Stand-in for MPAndroidChart: formats axis labels (none are drawn here).
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {
}
