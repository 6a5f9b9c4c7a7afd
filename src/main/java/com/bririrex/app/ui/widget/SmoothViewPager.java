/*
 * ViewPager whose paging can be switched off with setNoScroll and which claims a drag once the
 * finger moves more than 20 px sideways between two events, before the base class would.
 * Exceptions from the base touch handling are printed and reported as not handled.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SmoothViewPager extends ViewPager {

    private int      preX     = 0;
    private boolean  noScroll = false;

    public SmoothViewPager(Context context) {
        super(context);
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                preX = (int) ev.getX();
            } else {
                // preX is reset after each small move, so the 20 px test compares consecutive
                // events: a slow drag in 5 px steps never passes it and is left to super.
                if (Math.abs((int) ev.getX() - preX) > 20) {
                    // 应该被viewpager拦截下
                    return true;
                } else {
                    preX = (int) ev.getX();
                }
            }
            try{
                return super.onInterceptTouchEvent(ev);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        return false;
    }
}
