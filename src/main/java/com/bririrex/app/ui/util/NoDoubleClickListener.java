/*
 * Debounces clicks: onClick forwards to onDebouncedClick only when more than MIN_CLICK_DELAY_TIME
 * ms of wall-clock time have passed since the last forwarded click.
 */
package com.bririrex.app.ui.util;

import android.view.View;

import java.util.Calendar;

/**
 * Description: 防止重复点击的View的点击listener，以参数的形式在[onDebouncedClick]回调
 * 对于同一个点击事件，如果在最小点击间隔内触发也会被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict: after a forwarded click at t, a click at t+2000 is dropped and
        // one at t+2001 passes. Dropped clicks do not move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    /**
     * 防止重复点击后的回调
     */
    protected abstract void onDebouncedClick(View v);

}
