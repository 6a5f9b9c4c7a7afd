/*
 * ViewPager whose touch handling is gated by isEnableScroll, which starts as true. It also
 * declines to intercept touches in a configured limit area, leaving them to child views.
 * onInterceptTouchEvent checks the flag first, then isInLimit, and only then asks the parent. An
 * IllegalArgumentException from the parent is logged and treated as no interception.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bririrex.app.sdk.utils.VLog;

/**
 * 可禁止滑动的ViewPager，在限定区域内不拦截触摸事件
 */
public class OnroadViewPager extends MyViewPager {

    private final static String TAG = "OnroadViewPager";
    private boolean isEnableScroll = true;

    public OnroadViewPager(Context context) {
        super(context);
    }

    public OnroadViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches are reported as not consumed, so swipes do nothing.
        return isEnableScroll ? super.onTouchEvent(ev) : false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(isEnableScroll){
            try {
                // Touch coordinates are truncated to int before the area test.
                if (isInLimit((int)event.getX(),(int)event.getY())) return false;
               return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                VLog.v(TAG,e.toString());
                return false;
            }
        }else{
            return false;
        }
    }

    private int limitStartX,limitStartY;
    private int limitEndX,limitEndY;
    /**
     * Values are stored as given; isInLimit reads only limitStartX.
     */
    public void setLimitAera(int limitStartX,int limitStartY,int limitEndX,int limitEndY) {
        this.limitStartX = limitStartX;
        this.limitStartY = limitStartY;
        this.limitEndX = limitEndX;
        this.limitEndY = limitEndY;
    }

    /**
     * Zeroing limitStartX turns the area off, because isInLimit requires it to be positive.
     */
    public void clearLimit() {
        this.limitStartX = 0;
        this.limitStartY = 0;
        this.limitEndX = 0;
        this.limitEndY = 0;
    }

    /**
     * Example: with limitStartX at 100, x = 150 counts as inside and x = 80 as outside; y and the
     * end bounds are not consulted.
     */
    private boolean isInLimit(int x,int y) {

        return x > limitStartX && limitStartX > 0;
    }
}
