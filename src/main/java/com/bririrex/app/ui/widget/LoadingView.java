/*
 * ImageView that plays a frame animation as a loading spinner, always measured as a 48dp square.
 * The animation starts on the first onDraw, and isStart keeps later redraws from restarting it.
 */
package com.bririrex.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

/**
 * 自定义LoadingView
 */
@SuppressLint("AppCompatCustomView")
public class LoadingView extends ImageView {
    private boolean isStart;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever size the parent allowed, so layout parameters cannot change the 48dp
        // square.
        setMeasuredDimension(dp2px(48), dp2px(48));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // isStart is never reset, so each view instance starts the animation once.
        if (!isStart) {
            isStart = true;
            startRotationAnim();
        }
    }

    private void startRotationAnim() {
        // The cast below requires R.drawable.loading to be an AnimationDrawable; any other
        // drawable type throws ClassCastException.
        setBackground(getResources().getDrawable(R.drawable.loading));

        ((AnimationDrawable) getBackground()).start();
    }

    private int dp2px(float dpValue) {
        return DisplayUtils.dip2px(getContext(),dpValue);
    }
}
