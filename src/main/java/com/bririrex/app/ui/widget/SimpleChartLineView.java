/*
 * Draws a line chart with labelled horizontal grid lines from horLine down the left margin and
 * labels from verLine along the bottom. The data points are then joined by a line with a
 * gradient-filled area beneath it. setDatas stores all three inputs and requests a redraw,
 * onLayout caches the view size, and onDraw draws nothing until horLine, verLine and datas are all
 * set. Values map to pixels by integer scale factors, leaving a textSpan margin on the left and
 * bottom for labels.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cam.ddpplugins50pro.R;

import java.util.List;

/**
 * 简单的折线图
 *
 */
public class SimpleChartLineView extends View {
    /**
     * One axis: keys are positions in axis units, values are their labels at the same indexes, and
     * maxValue is the unit count that fills the axis. maxValue must not be 0, since onDraw divides
     * by it. The two-argument constructor labels each key with its own number.
     */
    public static class CLBeeline {
        public final int[] keys;
        public final String[] values;
        public final int maxValue;

        public CLBeeline(int[] keys, int maxValue) {
            this.keys = keys;
            this.maxValue = maxValue;
            values = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                values[i] = String.valueOf(keys[i]);
            }
        }

        public CLBeeline(int[] keys, String[] values, int maxValue) {
            this.keys = keys;
            this.values = values;
            this.maxValue = maxValue;
        }
    }

    /**
     * One point: key is measured across on the verLine scale, and value is measured up on the
     * horLine scale.
     */
    public static class CLData {
        public int key;
        public int value;

        public CLData(int key, int value) {
            this.key = key;
            this.value = value;
        }
    }

    private static final int POINT_RADIUS = 4;

    private int width;
    private int height;

    private List<CLData> datas = null;
    private CLBeeline horLine;
    private CLBeeline verLine;

    private Paint paintText;
    private Paint paintHorLine;
    private Paint paintMainLine;
    private Paint paintMainPoint;
    private Paint paintMainShade;
    private int textSize;
    private int textSpan;

    private int colorAlphaStart;
    private int colorAlphaEnd;
    private Point startPoint;
    private Path linePath;
    private Path shadePath;

    public SimpleChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int lineColor = getResources().getColor(R.color.comm_text_hint_color);
        int horLineColor = getResources().getColor(R.color.black_d1_half);
        int mainColor = getResources().getColor(R.color.comm_theme_color);
        colorAlphaStart = getResources().getColor(R.color.comm_theme_color_light);
        colorAlphaEnd = getResources().getColor(R.color.comm_transparent_00);
        textSize = dip2px(context, 12);
        textSpan = dip2px(context, 28);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(textSize);
        paintText.setColor(lineColor);
        paintText.setTextAlign(Paint.Align.CENTER);

        paintHorLine = new Paint();
        paintHorLine.setAntiAlias(true);
        paintHorLine.setStyle(Paint.Style.STROKE);
        paintHorLine.setColor(horLineColor);

        paintMainLine = new Paint();
        paintMainLine.setAntiAlias(true);
        paintMainLine.setStyle(Paint.Style.STROKE);
        paintMainLine.setStrokeWidth(dip2px(context, 1));
        paintMainLine.setColor(mainColor);


        paintMainPoint = new Paint();
        paintMainPoint.setAntiAlias(true);
        paintMainPoint.setStyle(Paint.Style.FILL);
        paintMainPoint.setColor(mainColor);

        paintMainShade = new Paint();
        paintMainShade.setAntiAlias(true);
        paintMainShade.setStyle(Paint.Style.FILL);
        paintMainShade.setColor(mainColor);

        linePath = new Path();
        shadePath = new Path();
        startPoint = new Point();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    public void setDatas(CLBeeline horKeys, CLBeeline verKeys, List<CLData> datas) {
        horLine = horKeys;
        verLine = verKeys;
        this.datas = datas;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (datas == null || horLine == null || verLine == null) {
            return;
        }
        // top is the plot width after the left label margin and scales horizontally, while bottom
        // is the baseline, textSpan above the view's bottom edge.
        int top = width - textSpan;
        int bottom = height - textSpan;
        // Integer pixels per unit: bottom 300 with maxValue 100 gives 3, so key 50 lands at y=150;
        // a maxValue above bottom gives 0 and every line falls on the baseline.
        int span = bottom / horLine.maxValue;
        for (int i = 0; i < horLine.keys.length; i++) {
            int k = horLine.keys[i];
            int y = bottom - k * span;
            // Labels are centred in the left margin, and adding textSize/3 lowers the baseline so
            // the text sits about level with its grid line.
            canvas.drawText(horLine.values[i] + "", textSpan / 2, y + textSize / 3, paintText);
            canvas.drawLine(textSpan, y, width, y, paintHorLine);
        }
        // span now holds the horizontal scale and is reused for the data x values below.
        span = top / verLine.maxValue;
        for (int i = 0; i < verLine.keys.length; i++) {
            int k = verLine.keys[i];
            int x = textSpan + k * span;
            canvas.drawText(verLine.values[i] + "", x, bottom + textSpan / 2, paintText);
        }

        // An empty list leaves the axes and labels drawn but no line.
        if (datas.isEmpty()) {
            return;
        }
        // x 沿用横轴的刻度间距，y 使用纵向数值的刻度间距
        int valueSpan = bottom / horLine.maxValue;
        CLData data = datas.get(0);
        int x = textSpan + data.key * span;
        int y = bottom - data.value * valueSpan;
        // The first point is kept so the shade can close back down to the baseline beneath it.
        startPoint.x = x;
        startPoint.y = y;
        linePath.reset();
        shadePath.reset();
        linePath.moveTo(x, y);

        shadePath.moveTo(x, y);
        canvas.drawCircle(x, y, POINT_RADIUS, paintMainPoint);
        for (int i = 1; i < datas.size(); i++) {
            data = datas.get(i);
            x = textSpan + data.key * span;
            y = bottom - data.value * valueSpan;
            linePath.lineTo(x, y);
            shadePath.lineTo(x, y);
            canvas.drawCircle(x, y, POINT_RADIUS, paintMainPoint);
        }
        canvas.drawPath(linePath, paintMainLine);

        // Drops from the last point to the baseline and runs back along it to the first point,
        // closing the area under the line.
        shadePath.lineTo(x, bottom);
        shadePath.lineTo(startPoint.x, bottom);
        shadePath.close();
        // A vertical gradient from the light theme colour at the top of the view to transparent at
        // its bottom, rebuilt on each draw.
        LinearGradient lg = new LinearGradient(width / 2, 0, width / 2, height, new int[]{colorAlphaStart, colorAlphaEnd}, null, Shader.TileMode.CLAMP);
        paintMainShade.setShader(lg);
        canvas.drawPath(shadePath, paintMainShade);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 12 dp at density 3 gives 36.
        return (int) (dpValue * scale + 0.5f);
    }
}
