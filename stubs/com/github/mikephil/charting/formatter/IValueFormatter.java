// Stand-in for MPAndroidChart: formats the values drawn on the data (none are drawn here).
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
}
