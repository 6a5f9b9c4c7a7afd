/*
 * Draws a round gauge filled with moving water, with a title, a value and a unit on top.
 * setPercent stores the fill level, sets RUNNING and sends a handler message. Each message shifts
 * the wave phase and invalidates, and every dispatchDraw while RUNNING sends the next message, so
 * the animation keeps going until setStatus(NONE) or clear. With the flow alarm on, the outline
 * ring's alpha shrinks a little each frame and jumps back to full, so the ring pulses.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.widget.WeakHandler;

public class WaveBallView extends FrameLayout {
    public enum Status {
        RUNNING, NONE
    }

    private boolean isFlowAlarm;

    private int mRadius; // 大圆半径
    private float mLeft;
    private float mTop;
    /**
     * Stored on a 0–100 scale; setPercent multiplies its 0–1 argument by 100.
     */
    private double mPercent; // 液面高度百分比

    private Paint mPaint = new Paint(); // 默认水池画笔
    private Paint unitPaint = new Paint();

    private Paint mPaintWater; // 海洋的画笔
    private Bitmap mScaledBitmap; // 海洋的Bitmap
    private Paint mPaintCircle = new Paint();

    private int mSpeed = 15; // 海洋的移动速度
    private int mRepeatCount = 0; // 波浪重复的次数
    private Status mFlag = Status.NONE;
    private static final int DEFAULT_TEXTCOLOT= Color.WHITE;
    private static final int DEFAULT_TEXTSIZE = 250;

    private int mTextColor = DEFAULT_TEXTCOLOT;
    private int mTitleColor = DEFAULT_TEXTCOLOT;
    private float mTextSize = DEFAULT_TEXTSIZE;
    private int mUnitTextColor = DEFAULT_TEXTCOLOT;
    private int innerCicleColor;
    private int circleColor;

    private String ballTitleTxt="";

    private String flowDataStr="0M";
    private String flowUnit="M";

    private int cricleBackColor;
    private float titleTxtSize;

    public void setInnerCicleColor(int innerCicleColor) {
        this.innerCicleColor = innerCicleColor;
        mPaintCircle.setColor(innerCicleColor);
    }

    public void setFlowAlarm(boolean flowAlarm) {
        isFlowAlarm = flowAlarm;
        if (!flowAlarm) {
            // Turning the alarm off restores full opacity; setColor also resets the paint alpha to
            // the color's own alpha.
            circleAlpha = 0xff;
            mPaintCircle.setColor(innerCicleColor);
        }

    }

    public void setFlowDataStr(String flowDataStr) {
        this.flowDataStr = flowDataStr;
    }

    public void setFlowUnit(String flowUnit) {
        this.flowUnit = flowUnit;
    }

    public WaveBallView(Context context) {
        super(context);
        init();
    }

    public WaveBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int outCirWidth;
    private void init() {
        ballTitleTxt = getContext().getString(R.string.camera_flow_spare);
        circleColor = getContext().getResources().getColor(R.color.comm_text_color_white);
        mTextColor = getContext().getResources().getColor(R.color.comm_text_color_white);
        mUnitTextColor = getContext().getResources().getColor(R.color.color_7f7f7f);
        // innerCicleColor is still 0 here, a fully transparent color, so the outline ring is
        // invisible until setInnerCicleColor is called.
        mPaintCircle.setColor(innerCicleColor);
        cricleBackColor = getContext().getResources().getColor(R.color.color_ed6152);
        titleTxtSize = getContext().getResources().getDimension(R.dimen.font_size_18);
        mTextSize= getContext().getResources().getDimension(R.dimen.font_size_40);
        // Raw pixels, not scaled by screen density.
        outCirWidth = 8;

        mPaintWater = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWater.setDither(true);
        mPaintWater.setColor(getContext().getResources().getColor(R.color.color_fcb922));
        mPaintWater.setStyle(Paint.Style.FILL);

        unitPaint.setDither(true);
        unitPaint.setColor(mUnitTextColor);
        unitPaint.setTextSize(titleTxtSize);

    }

    /**
     * These setters do not invalidate; new values show on the next frame.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTitleColor(int textColor) {
        mTitleColor = textColor;
    }

    public void setWaterColor(int color) {
        mPaintWater.setColor(color);
    }

    public void setCriclebackColor(int cricleBackColor) {
        this.cricleBackColor = cricleBackColor;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    /**
     * 设置液面高度 0~1
     *
     * @param percent
     */
    public void setPercent(double percent) {
        mFlag = Status.RUNNING;
        // Example: 0.3 becomes 30, which createWavePath reads as 30 percent of the diameter.
        mPercent = percent * 100;
        if (mFlag == Status.RUNNING) {
            uiHandler.sendEmptyMessage(10);
        }
    }

    /**
     * 设置状态
     */
    public void setStatus(Status flag) {
        mFlag = flag;
    }
    /**
     * 清除缓存
     */
    public void clear() {

        // With NONE, dispatchDraw returns before drawing the gauge and sends no further message,
        // so the animation loop stops.
        mFlag = Status.NONE;
        if (mScaledBitmap != null) {
            mScaledBitmap.recycle();
            mScaledBitmap = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    protected Bitmap bitmap;



    /** 移动波浪的偏移并刷新界面，达到波动的效果 */
    private WeakHandler<WaveBallView> uiHandler = new WeakHandler<WaveBallView>(this) {
        @Override
        public void handleMessage(Message msg) {
                // Each step moves the wave phase by 10 pixels; the counter is reset so it does not
                // grow without limit.
                mOffsetX += 10;/**模拟波浪的偏移*/
                if (mOffsetX > 10000) {
                    mOffsetX = 0;
                }
                invalidate();

        }
    };


    private Bitmap translateBmp;
    private Bitmap translatemScaledBmp;

    /**
     * 重写view 的 dispatchDraw 方法，在view被回执的时候判断当前的状态 ，达到平滑的动画效果。
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // The radius leaves room for an outCirWidth margin on both sides; it is taken from the
        // width only, so the view is expected to be square.
        this.mRadius = (width - outCirWidth * 2) / 2;
        if (this.mFlag == Status.NONE) {
            return;
        }
        // At a full level (100 or more) the disc behind the water uses a different fixed color.
        if ((int) this.mPercent >= 100) {
            mPaint.setColor(getContext().getResources().getColor(R.color.color_871E7DFF));
        }else {
            mPaint.setColor(cricleBackColor);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(width/2, height/2, mRadius, mPaint);
        // The water path must be rebuilt every frame because mOffsetX changes between frames.
        createWavePath((int) this.mPercent, width);
        canvas.drawPath(mPath, mPaintWater);
        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(titleTxtSize);
        mPaint.setStyle(Paint.Style.FILL);
        // Horizontal position centers the text by its measured width; the title baseline sits at
        // 2/5 of the height, raised by half the value text size.
        canvas.drawText(ballTitleTxt, (getWidth() - mPaint.measureText(ballTitleTxt)) / 2, getHeight()*2/5-mTextSize/2, mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(flowDataStr, (getWidth() - mPaint.measureText(flowDataStr)) / 2, getHeight()/2+mTextSize/2, mPaint);
        // The unit is placed 20 pixels right of the end of the value text, with its baseline at
        // mid-height and drawn with its own smaller paint.
        canvas.drawText(flowUnit, (getWidth() - mPaint.measureText(flowDataStr)) / 2+mPaint.measureText(flowDataStr)+20, getHeight()/2, unitPaint);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(outCirWidth);
        mPaintCircle.setAntiAlias(true);
        // The stroke is centered on this radius, so with outCirWidth 8 on a 200-pixel view the
        // ring covers radius 88 to 96.
        canvas.drawCircle(width / 2, height / 2, width / 2 - outCirWidth, mPaintCircle);

        if(this.mFlag == Status.RUNNING)
        uiHandler.sendEmptyMessage(10);

        if (isFlowAlarm)
        {
            // Example: 255 falls to 244, then 234, and so on until it reaches 5 or less, then
            // restarts at 255; the new alpha applies to the next frame's ring.
            circleAlpha = (int)(circleAlpha*0.96f);
            if (circleAlpha<=5)
            {
                circleAlpha = 0xff;
            }
            mPaintCircle.setAlpha(circleAlpha);
        }

    }

    private int circleAlpha = 0xff;

    /**波浪*/
    private float mOffsetX = 0;
    Path pathBuffer = new Path();
    private Path mPath = new Path();

    private double mWaveHeight = 5;

    /**
     * Builds a closed shape: a sine-topped surface across the circle's chord at the water level,
     * then the circle arc below that chord back to its start. mPercentage must stay within 0..100
     * so that k stays within -1..1 for asin and acos.
     */
    private void createWavePath(int mPercentage, int mWidth) {
        mPath.reset();
        int startX;

        float bHeightM, angle, lineW, startAngle, sweepAngle;
        double k, b;
        if (mPercentage >= 50) {// 上半部
            // At or above half full, the angle is measured above the horizontal center line.
            // Example: R=100, 75 percent gives height 150, k=0.5, angle 30, half-chord 86.6, and
            // an arc from -30 sweeping 240 degrees through the bottom.
            bHeightM = 2 * mRadius * (mPercentage * 1f / 100); // 当前液面高度
            k = (bHeightM - mRadius) * 1.0f / mRadius;
            b = Math.asin(k);
            angle = (float) (b * 180 / Math.PI); // 角度
            lineW = (float) (mRadius * Math.cos(angle * Math.PI / 180));
            startAngle = -angle;
            sweepAngle = 180 + 2 * angle;
        } else {
            // Below half full, the angle is measured from straight down. Example: R=100, 25
            // percent gives height 50, k=0.5, angle 60, half-chord 86.6, and an arc from 30 to 150
            // degrees along the bottom.
            bHeightM = 2 * mRadius * (mPercentage * 1f / 100);
            k = (mRadius - bHeightM) * 1.0f / mRadius;
            b = Math.acos(k);
            angle = (float) (b * 180 / Math.PI);
            lineW = (float) (mRadius * Math.sin(angle * Math.PI / 180));
            startAngle = 90 - angle;
            sweepAngle = 2 * angle;
        }

        // Left end of the chord, shifted by the outline margin.
        startX = (int) (mRadius - lineW) + outCirWidth;

        for (int x = 0; x < 2 * lineW; x++) {
            // The baseline is the water surface measured from the top (2R minus the level); the
            // wave has amplitude mWaveHeight and a period of 4R/3 pixels, and mOffsetX slides its
            // phase.
            float waveY = (float) (mWaveHeight * Math.sin((x * 1.5f + mOffsetX) / mRadius * Math.PI)) + (mRadius * 2 - bHeightM) + outCirWidth;
            if (x == 0) {
                // At 0 percent lineW is 0, so this loop never runs and only an empty arc is added.
                mPath.moveTo(x + startX, waveY);
            } else
                mPath.quadTo(x + startX, waveY, x + startX + 1, waveY);

        }
        // The same width is used for both sides so that the arc matches the drawn circle.
        RectF rt2 = new RectF(outCirWidth ,outCirWidth ,mWidth -outCirWidth, mWidth-outCirWidth);  //与上半圆一致
        // arcTo joins the end of the wave, at the chord's right end, to the start of the arc with
        // a straight line before the arc runs around the bottom.
        mPath.arcTo(rt2, startAngle, sweepAngle);
        mPath.close();
    }
}
