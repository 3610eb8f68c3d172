// Stand-in for MPAndroidChart: one slice (value, label, icon).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String mLabel;
    /**
     * Stored only; MPAndroidChart returns it from getIcon.
     */
    private final Drawable mIcon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        mLabel = label;
        mIcon = icon;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
