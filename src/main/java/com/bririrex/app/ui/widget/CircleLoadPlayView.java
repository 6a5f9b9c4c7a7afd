/*
 * Draws a load-progress indicator beneath the view's image: a stroked ring plus a filled pie wedge
 * that grows clockwise from the top. Layout sets the center, radius and wedge bounds,
 * setLoadProgress clears the image, clamps the value and redraws, and setResume hides both shapes
 * so only the image shows.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cam.ddpplugins50pro.R;

/**
 * 加载播放view（空心圆），有进度显示 <br>
 */
public class CircleLoadPlayView extends ImageView {
    int                  centerX, centerY;
    int                  radius;
    float                progressAngle;
    boolean              isResume;
    int                  arcInset   = 3;
    private Paint        bigCPaint  = new Paint();
    private Paint        loadCPaint = new Paint();
    private RectF        progressRectF = new RectF();

    public CircleLoadPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.widget_loadplay_circle_line);
        bigCPaint.setColor(color);
        bigCPaint.setStrokeWidth(5);
        bigCPaint.setAntiAlias(true);
        bigCPaint.setStyle(Paint.Style.STROKE);

        loadCPaint.setColor(color);
        loadCPaint.setAntiAlias(true);
        loadCPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The 6 pixel margin keeps the 5 pixel stroke inside the view; for a 100x80 view the
        // center is (50,40) and the radius 34.
        radius = Math.min(centerX, centerY) - 6;
        // The wedge bounds sit arcInset inside the ring on each side; in the 100x80 example they
        // span 19 to 81 across and 9 to 71 down.
        progressRectF.left = centerX - radius + arcInset;
        progressRectF.top = centerY - radius + arcInset;
        progressRectF.right = centerX + radius - arcInset;
        progressRectF.bottom = centerY + radius - arcInset;
    }

    public void setResume() {
        isResume = true;
        progressAngle = 0;
    }

    public void setLoadProgress(int progress) {
        isResume = false;
        setImageResource(0);
        if (progress > 100) {
            progress = 100;
        }
        if (progress < 0) {
            progress = 0;
        }
        // Maps 0..100 onto 0..360 degrees, so 50 gives 180.
        progressAngle = progress * 3.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!isResume) {
            canvas.drawCircle(centerX, centerY, radius, bigCPaint);
            canvas.drawArc(progressRectF, -90, progressAngle, true, loadCPaint);
        }
        super.onDraw(canvas);
    }

}
