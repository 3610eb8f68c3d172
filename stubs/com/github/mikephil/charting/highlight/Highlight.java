// Stand-in for MPAndroidChart: a highlighted value (the stand-in highlights nothing).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
