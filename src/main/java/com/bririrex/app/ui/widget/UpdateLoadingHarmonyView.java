/*
 * Draws a circular progress ring. A background circle is drawn first. On top of it goes a gradient
 * arc that starts at the top and sweeps clockwise by the current progress, with a half-circle cap
 * at each end. setPercent turns a 0–1 fraction into degrees and asks for a redraw. onSizeChanged
 * stores the drawing size, and onDraw, getX and getY all measure from the centre of that size.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

public class UpdateLoadingHarmonyView extends View {

    /**
     * startAngle holds the sweep length in degrees set by setPercent. endAngle is where the arc
     * and its tail cap sit, and it is never changed from 0 in this class.
     */
    private float endAngle = 0, startAngle = 0;
    /**
     * Field initializers run after the View super constructor, so getContext() is already
     * available here. The width is 24dp converted to pixels.
     */
    private float strokeWidth = DisplayUtils.dip2px(this.getContext(), 24);

    private Paint paintEndHalfCircle;
    private Paint paintStartHalfCircle;
    private Paint paintCircle;
    private Paint paint;
    private int width, height;

    public UpdateLoadingHarmonyView(Context context) {
        this(context, null);
    }

    public UpdateLoadingHarmonyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateLoadingHarmonyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // The tail cap is filled with update_end, the same colour as the first gradient stop, so
        // it blends with the start of the arc.
        paintEndHalfCircle = new Paint();
        paintEndHalfCircle.setStrokeWidth(1);
        paintEndHalfCircle.setAntiAlias(false);
        paintEndHalfCircle.setColor(getResources().getColor(R.color.update_end));
        paintEndHalfCircle.setStyle(Paint.Style.FILL_AND_STROKE);

        paintStartHalfCircle = new Paint();
        paintStartHalfCircle.setStrokeWidth(1);
        paintStartHalfCircle.setAntiAlias(true);
        paintStartHalfCircle.setColor(getResources().getColor(R.color.update_start));
        paintStartHalfCircle.setStyle(Paint.Style.FILL_AND_STROKE);


        paintCircle = new Paint();
        paintCircle.setStrokeWidth(strokeWidth);
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(getResources().getColor(R.color.update_circle_bg));
        paintCircle.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is reduced by half the stroke so the whole ring stroke stays inside the
        // width.
        canvas.drawCircle(width/2, height/2, width/2 - strokeWidth/2, paintCircle);


        // Sweeps of 5 degrees or less (percent up to about 0.014) show only the background ring,
        // with no arc and no caps.
        if (startAngle > 5) {
            //轨迹
            canvas.rotate(-90, width / 2, height / 2);

            // The canvas was just rotated by -90 degrees, so angle 0 points to the top. Gradient
            // stops at 0 and startAngle/360 stretch the colour ramp over exactly the drawn arc.
            // For example, percent 0.5 gives startAngle 180 and a stop at 0.5.
            SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2,
                    new int[]{getResources().getColor(R.color.update_end),
                            getResources().getColor(R.color.update_start)},
                    new float[]{0, startAngle / 360});
            paint.setShader(sweepGradient);
            // The arc rectangle is inset by half the stroke to match the background circle. After
            // the arc, the tail cap is drawn only while the gap left to 360 is larger than the
            // angle that half a stroke covers on the circumference. For example, width 300 and
            // stroke 24 give 360*12/(300π) ≈ 4.6 degrees.
            canvas.drawArc(new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2), endAngle, startAngle, false, paint);

            //当起始半圆离尾部有一定距离时，才绘制尾部半圆
            if (360 - startAngle > 360 * ((strokeWidth / 2)/ (width * Math.PI))) {
                //绘制尾部
                canvas.drawLine(getX(endAngle, (width / 2 - strokeWidth)), getY(endAngle, (width / 2 - strokeWidth)),
                        getX(endAngle, (width / 2)), getY(endAngle, (width / 2)),
                        paintEndHalfCircle);//中间部分

                // A stroke-sized semicircle is centred on the track at endAngle and swept -180
                // degrees, which rounds the tail end of the arc.
                canvas.drawArc(getX(endAngle, (width - strokeWidth) / 2) - strokeWidth / 2,
                        getY(endAngle, (height - strokeWidth) / 2) - strokeWidth / 2,
                        getX(endAngle, (width - strokeWidth) / 2) + strokeWidth / 2,
                        getY(endAngle, (height - strokeWidth) / 2) + strokeWidth / 2,
                        endAngle, -180, false, paintEndHalfCircle);

            }

            //绘制起始点圆环
            canvas.drawArc(getX(startAngle, (width - strokeWidth) / 2) - strokeWidth / 2, getY(startAngle, (height - strokeWidth) / 2) - strokeWidth / 2,
                    getX(startAngle, (width - strokeWidth) / 2) + strokeWidth / 2, getY(startAngle, (height - strokeWidth) / 2) + strokeWidth / 2, startAngle - 10, 190, false, paintStartHalfCircle);
        }
    }

    //数学三角函数  已知半径和角度求(x,y)坐标
    public float getX(float angle, float r) {
        // Converts polar to view coordinates around the centre, with the angle in degrees. Because
        // y grows downward, positive angles run clockwise. For example, angle 90 and r 100 give
        // (width/2, height/2 + 100).
        return (float) (width / 2 + r * Math.cos(Math.toRadians(angle)));
    }

    public float getY(float angle, float r) {
        return (float) (height / 2 + r * Math.sin(Math.toRadians(angle)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Subtracting 2dp shrinks the radius and also moves the centre up and left by 1dp, since
        // every centre is computed as width/2 and height/2.
        width = w - DisplayUtils.dip2px(getContext(), 2);
        height = h - DisplayUtils.dip2px(getContext(), 2);
    }

    // 设置进度百分比
    public void setPercent(float percent) {
        // A fraction in the range 0..1 maps to degrees. For example, 0.25 becomes 90.
        startAngle = percent * 360;
        invalidate();
    }
}
