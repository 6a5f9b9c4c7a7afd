/*
 * ViewPager with a switch that stops it from handling or intercepting touches, which blocks
 * swiping between pages.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off.
 */
public class MyViewPager extends ViewPager {

    private boolean isScrollEnable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setScrollEenable(boolean enable) {
        isScrollEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, super is never called and false is returned, so the pager neither swipes
        // nor steals touches, and its children still get them.
        return isScrollEnable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollEnable && super.onInterceptTouchEvent(ev);
    }
}
