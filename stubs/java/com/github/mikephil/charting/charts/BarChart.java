/*
 * Stand-in for MPAndroidChart 3.1's com.github.mikephil.charting.charts.BarChart (not served by any
 * Maven registry). A small View that draws the bars of its BarData on a Canvas: value axis range
 * from the axis minimum to the highest bar, x labels from the x axis formatter, right/left axis
 * labels and grid lines, the highlighted bar in its highlight colour, horizontal zoom with drag,
 * and tap-to-select reported to OnChartValueSelectedListener. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A View that draws each data set's bars on a Canvas between its axes. It recomputes the plot
 * rectangle from padding and label sizes on every draw. It maps x through a zoom factor and a
 * scroll start, and y from the axis minimum to 10% above the highest bar. Dragging scrolls the
 * zoomed range, and a tap selects or clears the nearest bar and reports it to the listener.
 */
public class BarChart extends View {
    /**
     * The description and legend are only handed out by their getters and are never drawn in this
     * stub, whereas MPAndroidChart draws both on the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;

    private int maxVisibleValueCount = 100;
    /**
     * Stored but never read: this stub handles no two-finger gestures at all, while MPAndroidChart
     * supports pinch zoom.
     */
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    /**
     * Also never read, so zooming here happens only through zoom(), unlike MPAndroidChart, where
     * enabled scaling lets the user pinch or double-tap to zoom.
     */
    private boolean scaleEnabled = true;
    private boolean fitBars;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);

    /** Horizontal zoom factor and the first x value in view. */
    private float scaleX = 1f;
    private float viewStartX;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private final float density;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(10 * density);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlight = null;
        notifyDataSetChanged();
    }

    /** Recomputes the ranges after the data changed; the caller redraws with invalidate(). */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        clampViewStart();
    }

    /** Makes the x range end half a bar beyond the first and last bar so that no bar is cut. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        clampViewStart();
    }

    /** Multiplies the horizontal zoom (the vertical one stays 1), keeping pixel x where it is. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float anchor = pixelToX(x);
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        float visible = visibleRange();
        float width = content.width() > 0 ? content.width() : 1f;
        viewStartX = anchor - (x - content.left) / width * visible;
        clampViewStart();
        invalidate();
    }

    /** Highlights the bar at x in the given data set and tells the listener; -1 clears it. */
    public void highlightValue(float x, int dataSetIndex) {
        IBarDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        BarEntry e = set == null ? null : set.getEntryForXValue(x);
        if (e == null) {
            highlight = null;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        select(e, dataSetIndex);
    }

    private void select(BarEntry e, int dataSetIndex) {
        highlight = new Highlight(e.getX(), e.getY(), dataSetIndex);
        invalidate();
        if (selectionListener != null) {
            selectionListener.onValueSelected(e, highlight);
        }
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    private float rangeMinX() {
        if (!hasData()) {
            return 0f;
        }
        return data.getXMin() - (fitBars ? data.getBarWidth() / 2f : 0f);
    }

    private float rangeMaxX() {
        if (!hasData()) {
            return 1f;
        }
        float max = data.getXMax() + (fitBars ? data.getBarWidth() / 2f : 0f);
        return max > rangeMinX() ? max : rangeMinX() + 1f;
    }

    private float visibleRange() {
        return (rangeMaxX() - rangeMinX()) / scaleX;
    }

    private void clampViewStart() {
        float min = rangeMinX();
        float max = rangeMaxX() - visibleRange();
        viewStartX = Math.max(min, Math.min(max, viewStartX));
    }

    private YAxis valueAxis() {
        return axisLeft.isAxisMinCustom() || !axisRight.isAxisMinCustom() ? axisLeft : axisRight;
    }

    private float yMin() {
        YAxis axis = valueAxis();
        if (axis.isAxisMinCustom()) {
            return axis.getAxisMinimum();
        }
        return hasData() ? Math.min(0f, data.getYMin()) : 0f;
    }

    private float yMax() {
        float min = yMin();
        float max = hasData() ? data.getYMax() : min + 1f;
        if (max <= min) {
            max = min + 1f;
        }
        return max + (max - min) * 0.1f;
    }

    private float xToPixel(float x) {
        return content.left + (x - viewStartX) / visibleRange() * content.width();
    }

    private float pixelToX(float px) {
        float width = content.width() > 0 ? content.width() : 1f;
        return viewStartX + (px - content.left) / width * visibleRange();
    }

    private float yToPixel(float y) {
        float min = yMin();
        return content.bottom - (y - min) / (yMax() - min) * content.height();
    }

    private boolean labelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    private float yLabelWidth(YAxis axis) {
        return paint.measureText(axis.getFormattedLabel(yMax())) + axis.getXOffset() * density * 2;
    }

    private void computeContent() {
        float textHeight = paint.getTextSize() + 4 * density;
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        XAxis.XAxisPosition pos = xAxis.getPosition();
        boolean top = xLabels && (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED);
        boolean bottom = xLabels && (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED);
        content.set(getPaddingLeft() + (labelsOutside(axisLeft) ? yLabelWidth(axisLeft) : 0f) + 4 * density,
                getPaddingTop() + (top ? textHeight : 0f) + 8 * density,
                getWidth() - getPaddingRight() - (labelsOutside(axisRight) ? yLabelWidth(axisRight) : 0f) - 4 * density,
                getHeight() - getPaddingBottom() - (bottom ? textHeight : 0f) - 4 * density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeContent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeContent();
        if (!hasData()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        drawBars(canvas);
        drawXAxis(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean right = axis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        float min = yMin();
        float max = yMax();
        int count = axis.getLabelCount();
        paint.setStrokeWidth(1f);
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1);
            float py = yToPixel(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
                float off = axis.getXOffset() * density;
                float px;
                if (right) {
                    paint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    px = inside ? content.right - off : content.right + off;
                } else {
                    paint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    px = inside ? content.left + off : content.left - off;
                }
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(value), px,
                        py + paint.getTextSize() / 2f + axis.getYOffset() * density, paint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && min <= 0 && max >= 0) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, yToPixel(0), content.right, yToPixel(0), paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float px = right ? content.right : content.left;
            canvas.drawLine(px, content.top, px, content.bottom, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        float viewEnd = viewStartX + visibleRange();
        int visibleCount = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                if (x + half >= viewStartX && x - half <= viewEnd) {
                    visibleCount++;
                }
            }
        }
        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() + half < viewStartX || e.getX() - half > viewEnd) {
                    continue;
                }
                float left = xToPixel(e.getX() - half);
                float right = xToPixel(e.getX() + half);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                bar.set(left, yToPixel(Math.max(e.getY(), 0f)), right, yToPixel(Math.min(e.getY(), 0f)));
                boolean lit = highlight != null && highlight.getDataSetIndex() == s
                        && highlight.getX() == e.getX();
                paint.setColor(lit ? set.getHighLightColor() : set.getColor());
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled() && visibleCount < maxVisibleValueCount) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.DKGRAY);
                    // Bar values are formatted with the left axis formatter here, while
                    // MPAndroidChart formats them with the data set's value formatter.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), (left + right) / 2f,
                            bar.top - 2 * density, paint);
                }
            }
        }
        canvas.restore();
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        XAxis.XAxisPosition pos = xAxis.getPosition();
        boolean onTop = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.TOP_INSIDE;
        float axisY = onTop ? content.top : content.bottom;
        paint.setStrokeWidth(1f);
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
        float viewEnd = viewStartX + visibleRange();
        paint.setTextAlign(Paint.Align.CENTER);
        // This stub puts a label and grid line at every whole x in view, rather than at positions
        // MPAndroidChart derives from the axis label count and granularity.
        for (int x = (int) Math.ceil(viewStartX); x <= viewEnd; x++) {
            float px = xToPixel(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (!xAxis.isDrawLabelsEnabled()) {
                continue;
            }
            String label = xAxis.getFormattedLabel(x);
            if (label == null || label.isEmpty()) {
                continue;
            }
            paint.setColor(xAxis.getTextColor());
            float baseline;
            switch (pos) {
                case TOP:
                    baseline = content.top - 4 * density;
                    break;
                case TOP_INSIDE:
                    baseline = content.top + paint.getTextSize();
                    break;
                case BOTTOM_INSIDE:
                    baseline = content.bottom - 4 * density;
                    break;
                default:
                    baseline = content.bottom + paint.getTextSize() + 2 * density;
                    break;
            }
            canvas.drawText(label, px, baseline, paint);
            if (pos == XAxis.XAxisPosition.BOTH_SIDED) {
                canvas.drawText(label, px, content.top - 4 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasData()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = dragEnabled && scaleX > 1f;
                    if (dragging && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    viewStartX -= (ev.getX() - lastX) / content.width() * visibleRange();
                    clampViewStart();
                    invalidate();
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && Math.abs(ev.getX() - downX) <= touchSlop) {
                    tapAt(ev.getX(), ev.getY());
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the bar nearest to the tapped x; tapping the selected bar again clears it. */
    private void tapAt(float px, float py) {
        if (px < content.left || px > content.right || py < content.top || py > content.bottom) {
            return;
        }
        float x = pixelToX(px);
        BarEntry best = null;
        int bestSet = -1;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarEntry e = data.getDataSetByIndex(s).getEntryForXValue(x);
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
                bestSet = s;
            }
        }
        if (best == null) {
            return;
        }
        if (highlight != null && highlight.getDataSetIndex() == bestSet && highlight.getX() == best.getX()) {
            highlight = null;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        select(best, bestSet);
    }
}
