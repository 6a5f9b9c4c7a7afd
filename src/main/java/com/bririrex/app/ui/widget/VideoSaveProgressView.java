/*
 * Draws a thin circular progress arc in a fixed resource color. setProgress turns a 0–100
 * percentage into a sweep angle and asks for a redraw, and onDraw strokes that arc clockwise from
 * the top of the view.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

@SuppressWarnings("deprecation")
public class VideoSaveProgressView extends View {

	private int circleColor = getResources().getColor(R.color.color_E60A14);
	private Paint circlePaint;
	
	/**当前转动角度*/
	private float sweepAngle = 0;
	private final float MAX_SWEEPANGLE = 360;
	private Context context;

	public VideoSaveProgressView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public VideoSaveProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

    /**
     * Reads the context field, so each constructor must assign it before calling this.
     */
    private void initPaint(){
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStrokeWidth(DisplayUtils.dip2px(context, 1));
		circlePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Build.VERSION.SDK_INT >= 21) {
			// Start angle -90 is twelve o'clock, because Android measures arc angles clockwise
			// from three o'clock.
			canvas.drawArc(1.f, 1.f, getWidth() -1 , getHeight() - 1, -90, sweepAngle, false, circlePaint);
		} else {
			RectF oval = new RectF(1.f, 1.f, getWidth() -1, getHeight() - 1);
			canvas.drawArc(oval, -90, sweepAngle, false, circlePaint);
		}

	}
	
	/**
	 * 设置当前视频进度
	 * @param progress
	 */
	public void setProgress(int progress){
		// Example: progress 25 gives 25/100*360 = 90 degrees, a quarter ring; postInvalidate lets
		// this run off the UI thread.
		sweepAngle = 1.0f*progress/100 * MAX_SWEEPANGLE;
		postInvalidate();
	}




}
