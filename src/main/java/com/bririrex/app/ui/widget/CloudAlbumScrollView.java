/*
 * A NestedScrollView whose interception of move events can be switched on and off at runtime.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

//云相册父级滑动 ScrollView
public class CloudAlbumScrollView extends NestedScrollView {
    //为 false 时不拦截滑动事件
    public boolean isNeedScroll = true;

    public CloudAlbumScrollView(@NonNull Context context) {
        super(context);
    }

    public CloudAlbumScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudAlbumScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a move, returning isNeedScroll takes the gesture from children whenever it is true,
        // even before the usual touch slop, and leaves every move to them when false.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return isNeedScroll;
        }
        // Other actions still go to the parent class so it can track where a drag starts.
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean isNeedScroll) {
        this.isNeedScroll = isNeedScroll;
    }
}
