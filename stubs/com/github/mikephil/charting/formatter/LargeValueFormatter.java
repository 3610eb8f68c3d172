// Stand-in for MPAndroidChart: value and axis formatter for large numbers (nothing is drawn here).
package com.github.mikephil.charting.formatter;

public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
}
