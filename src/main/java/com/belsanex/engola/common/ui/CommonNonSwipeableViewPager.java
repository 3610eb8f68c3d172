package com.belsanex.engola.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes. Pages change only through setCurrentItem, for example from the
 * tabs.
 */
public class CommonNonSwipeableViewPager extends ViewPager {

    public CommonNonSwipeableViewPager(Context context) {
        super(context);
    }

    public CommonNonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
