// Stand-in for MPAndroidChart: easing names for animateY (nothing is animated).
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
