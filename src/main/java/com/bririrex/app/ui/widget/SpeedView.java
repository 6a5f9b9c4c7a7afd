/*
 * Draws a speed gauge: an arc from 150° sweeping 240° (canvas angles, clockwise from three
 * o'clock) with 25 tick marks, a progress arc and ticks up to the current angle, the speed number
 * and a km/h label. setSpeed maps 0 to 120 linearly onto 0 to 240° and animates sweepAngle toward
 * it over 600 ms, invalidating on each frame. onDraw recomputes the size, centre and rectangles
 * that every helper reads, so getCoordinatePoint works from the last drawn size. The number shown
 * is derived back from sweepAngle, not taken from the value passed in.
 */
package com.bririrex.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

/**
 * 速度view
 *
 */

public class SpeedView extends View {

    private Context context;

    public SpeedView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private RectF rectF, rectF2;

    private int speedColor;
    private int defaultColor;
    private int circleColor;
    private int progressColor;

    private Paint paint;
    private Paint circlePaint;
    private Paint progressPaint;
    private Paint speedPaint;
    private Paint unitPaint;

    private int width, height;
    private int mCenterX, mCenterY;

    private final int START_ANGLE = 150;  //起始角度
    private final int MAX_SWEEP_ANGLE = 240;
    /**
     * End of the full scale: 150 + 240 = 390°, which is 30° past three o'clock on the lower right.
     */
    private final int MAX_ANGLE = 390;
    private final int MAX_SPEED = 120;

    /**
     * Current arc length in whole degrees, 0 at speed 0 and 240 at 120; animated by setSpeed and
     * read by every draw step.
     */
    private int sweepAngle;//true offset angle
    /**
     * Previous speed: setSpeed uses it as the animation start, and drawSpeedText overwrites it
     * each frame with the value derived from sweepAngle.
     */
    private float speed = 0;

    /**
     * 初始化
     */
    private void init() {
        defaultColor = getResources().getColor(R.color.color_cccccc);
        progressColor = getResources().getColor(R.color.color_007DFF);
        speedColor = getResources().getColor(R.color.color_000000);
        circleColor = getResources().getColor(R.color.color_F3F8FC);

        //背景画笔
        paint = new Paint();
        progressPaint = new Paint();
        speedPaint = new Paint();
        unitPaint = new Paint();
        circlePaint = new Paint();
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(defaultColor);
        paint.setAntiAlias(true);

        //进度画笔
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(5);
        progressPaint.setStyle(Paint.Style.STROKE);
        //速度画笔
        speedPaint.setTextSize(DisplayUtils.dip2px(context, 20));
        speedPaint.setStyle(Paint.Style.STROKE);
        speedPaint.setColor(speedColor);
        speedPaint.setFakeBoldText(true);
        speedPaint.setAntiAlias(true);
        //单位画笔
        unitPaint.setTextSize(DisplayUtils.dip2px(context, 12));
        unitPaint.setStyle(Paint.Style.STROKE);
        unitPaint.setColor(getResources().getColor(R.color.color_99000000));
        unitPaint.setAntiAlias(true);
        //圆形画笔
        circlePaint.setStrokeWidth(25);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        height = getHeight();
        mCenterX = width / 2;
        mCenterY = height / 2;
        // rectF is inset 5 px for the thin outer arc, rectF2 28 px for the thick 40 px ring inside
        // it.
        rectF = new RectF(5, 5, width - 5, height - 5);
        rectF2 = new RectF(28, 28, width - 28, height - 28);

        //绘制背景弧
        canvas.drawArc(rectF, START_ANGLE, MAX_SWEEP_ANGLE, false, paint);
        //绘制圆环
        progressPaint.setStrokeWidth(40f);
        progressPaint.setColor(getResources().getColor(R.color.color_007DFF_40));
        canvas.drawArc(rectF2, START_ANGLE, sweepAngle, false, progressPaint);

        circlePaint.setStrokeWidth(40f);
        // Fills the rest of the ring from the current end to 390°; the sweep is 240 − sweepAngle,
        // so sweepAngle 60 draws from 210° for 180°.
        canvas.drawArc(rectF2, START_ANGLE + sweepAngle, MAX_ANGLE - (START_ANGLE + sweepAngle), false, circlePaint);

        //绘制刻度线
        drawLine(canvas);
        //绘制速度
        drawSpeedText(canvas);
        //绘制进度
        drawProgress(canvas);
        //绘制单位
        drawUnitText(canvas);

    }

    /**
     * 获取刻度起始点角度径向上的point坐标
     *
     * @param angle    角度
     */
    public float[] getCoordinatePoint(int distance, float angle) {
        float[] point = new float[2];

        double arcAngle = Math.toRadians(angle); //将角度转换为弧度

        // Every branch works out to (centre + cos(angle)·distance, centre + sin(angle)·distance)
        // with y pointing down; angles over 360, such as the 390° end tick, fall into the last
        // branch, where the negative arcAngle still gives the right point, 30° below the right
        // horizontal.
        if (angle < 90) {
            point[0] = (float) (width / 2 + Math.cos(arcAngle) * distance);
            point[1] = (float) (mCenterY + Math.sin(arcAngle) * distance);
        } else if (angle == 90) {
            point[0] = mCenterX;
            point[1] = mCenterY + distance;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcAngle) * distance);
            point[1] = (float) (mCenterY + Math.sin(arcAngle) * distance);
        } else if (angle == 180) {
            point[0] = mCenterX - distance;
            point[1] = mCenterY;
        } else if (angle > 180 && angle < 270) {  //180~270度之间
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcAngle) * distance);
            point[1] = (float) (mCenterY - Math.sin(arcAngle) * distance);
        } else if (angle == 270) {
            point[0] = mCenterX;
            point[1] = mCenterY - distance;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0; //270~360度之间
            point[0] = (float) (mCenterX + Math.cos(arcAngle) * distance);
            point[1] = (float) (mCenterY - Math.sin(arcAngle) * distance);
        }
        return point;
    }

    /**
     * 绘制圆环
     */
    private void drawProgress(Canvas canvas) {
        progressPaint.setStrokeWidth(4f);
        progressPaint.setColor(progressColor);
        canvas.drawArc(rectF, START_ANGLE, sweepAngle, false, progressPaint);
        // Repeats the tick pattern of drawLine in the progress colour and stops at the first tick
        // past the arc end: sweepAngle 45 ends at 195°, so ticks at 150° to 190° (i = 0 to 4) are
        // drawn.
        for (int i = 0; i <= 24; i++) {
            if (START_ANGLE + i * 10 > START_ANGLE + sweepAngle) {
                break;
            }
            float[] pointFloat = getCoordinatePoint(width / 2 - 6, START_ANGLE + i * 10);
            float[] pointEnd = getCoordinatePoint(width / 2 - 25, START_ANGLE + i * 10);
            float[] pointFloat_2 = getCoordinatePoint(width / 2 - 6, START_ANGLE + i * 10);
            float[] pointEnd_2 = getCoordinatePoint(width / 2 - 35, START_ANGLE + i * 10);
            if (i % 4 == 0) {
                canvas.drawLine(pointFloat_2[0], pointFloat_2[1], pointEnd_2[0], pointEnd_2[1], progressPaint);
            } else {
                canvas.drawLine(pointFloat[0], pointFloat[1], pointEnd[0], pointEnd[1], progressPaint);
            }
        }
    }

    /**
     * 绘制刻度
     */
    private void drawLine(Canvas canvas) {
        // 25 ticks every 10° from 150° to 390°; every fourth (i = 0, 4, … 24, seven in all) runs
        // from 6 px to 35 px inside the half-width radius, and the rest run to 25 px.
        for (int i = 0; i <= 24; i++) {
            float[] pointFloat = getCoordinatePoint(width / 2 - 6, START_ANGLE + i * 10);
            float[] pointEnd = getCoordinatePoint(width / 2 - 25, START_ANGLE + i * 10);

            float[] pointFloat_2 = getCoordinatePoint(width / 2 - 6, START_ANGLE + i * 10);
            float[] pointEnd_2 = getCoordinatePoint(width / 2 - 35, START_ANGLE + i * 10);

            if (i % 4 == 0) {
                canvas.drawLine(pointFloat_2[0], pointFloat_2[1], pointEnd_2[0], pointEnd_2[1], paint);
            } else {
                canvas.drawLine(pointFloat[0], pointFloat[1], pointEnd[0], pointEnd[1], paint);
            }
        }
    }

    /**
     * Speed 60 gives (int)(60 / 120 × 240) = 120°; values are not clamped, so 150 gives 300° and
     * the arc runs past the scale end. The start angle comes from the previous speed, and
     * sweepAngle is set to the target at once, then each animation frame overwrites it and
     * redraws.
     */
    public void setSpeed(float speed) {
        int startSweepAngle = (int) (this.speed / MAX_SPEED * MAX_SWEEP_ANGLE);
        sweepAngle = (int) (speed / MAX_SPEED * MAX_SWEEP_ANGLE);
        ValueAnimator animator = ValueAnimator.ofInt(startSweepAngle, sweepAngle);
        animator.setDuration(600);
        this.speed = speed;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 绘制速度值
     */
    private void drawSpeedText(Canvas canvas) {
        // Angles are whole degrees, so the value moves in steps of 0.5: setSpeed(61.7) stores
        // 123°, which draws as 61.5 and is printed as 61.
        speed = sweepAngle * 1.0f / MAX_SWEEP_ANGLE * MAX_SPEED;
        float txtWidth = speedPaint.measureText((int) speed + "");
        // The text is centred horizontally, and its baseline sits a quarter of the text width
        // below the centre.
        canvas.drawText((int) speed + "", mCenterX - txtWidth / 2, mCenterY + txtWidth / 4, speedPaint);
    }

    /**
     * 绘制单位
     */
    private void drawUnitText(Canvas canvas) {
        float txtWidth = unitPaint.measureText("km/h");
        // The label is centred horizontally a quarter of the view height below the centre, under
        // the speed number.
        canvas.drawText("km/h", mCenterX - txtWidth / 2, mCenterY + height / 4, unitPaint);

    }


}
