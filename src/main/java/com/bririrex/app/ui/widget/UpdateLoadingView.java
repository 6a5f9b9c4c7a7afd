/*
 * Draws a pill-shaped update button whose look depends on a state code. Idle states draw a filled
 * rounded rectangle with a label. The two progress states composite a progress bar, clipped to the
 * pill shape, under either a percentage or a transmitting label. setState picks the label, resizes
 * the view width through its layout params and redraws. setPercent only stores the fill fraction.
 * onSizeChanged computes the text baseline that every branch uses.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.p2p.P2PManager;

/**
 * 功能描述: 更新button
 */
public class UpdateLoadingView extends View {

    /**
     * State codes passed to setState. onDraw has a branch for codes 0 to 4, so state 5 draws
     * nothing beyond the base View.
     */
    public static final int UPDATE_STATE_DOWNLOAD = 0;
    public static final int UPDATE_STATE_DOWNLOADING = 1;
    public static final int UPLOAD_STATE_DOWNLOAD = 2;
    public static final int UPLOADING_STATE_DOWNLOAD = 3;
    public static final int UPLOADING_STATE_FINISH = 4;
    public static final int UPDATE_STATE_FINISH = 5;
    //状态
    private int state = 0;
    //百分比
    private float percent = 0;
    //绘制的文字
    private String drawText = getResources().getString(R.string.comm_btn_download);
    // 文字基线位置y
    private float baseLineY;
    //最小宽度
    private int minWidth = 0;

    /**
     * fillStrokePaint is shared by the idle branches and both bitmap builders, and each of them
     * sets its colour before drawing. This is needed because makeDst and makeSRC leave it in their
     * own colours.
     */
    private Paint paintStrokePaint;
    private Paint fillStrokePaint;
    private Paint textPaint;
    /**
     * Used only while compositing the progress layer. Its xfermode is set and then cleared within
     * one showPercentView call.
     */
    private Paint mPaint = new Paint();

    /**
     * Set from the view size in onSizeChanged. width is also overwritten by initTextWidth with the
     * measured label width.
     */
    private int height,  width;

    public UpdateLoadingView(Context context) {
        this(context, null);
    }

    public UpdateLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paintStrokePaint = new Paint();
        paintStrokePaint.setAntiAlias(true);
        paintStrokePaint.setColor(getResources().getColor(R.color.color_update_loading_view_stroke));
        paintStrokePaint.setStyle(Paint.Style.STROKE);
        // The outline stroke is 0.5dp converted to pixels.
        paintStrokePaint.setStrokeWidth(strokeWidth());

        fillStrokePaint = new Paint();
        fillStrokePaint.setAntiAlias(true);
        fillStrokePaint.setColor(getResources().getColor(R.color.second_activity_bg));
        fillStrokePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.control_activated_text));
        textPaint.setTextSize(DisplayUtils.dip2px(getContext(), 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case UPDATE_STATE_DOWNLOAD: {
                textPaint.setColor(getResources().getColor(R.color.control_activated_text));
                fillStrokePaint.setColor(getResources().getColor(R.color.color_waiting_click));
                canvas.drawRoundRect(0,0, width, height, height / 2, height / 2, fillStrokePaint);
                // Draws the download string resource directly, without using drawText.
                canvas.drawText(getResources().getString(R.string.comm_btn_download), width / 2, baseLineY, textPaint);
                break;
            }
            case UPDATE_STATE_DOWNLOADING: {
                showPercentView(canvas);
                textPaint.setColor(getResources().getColor(R.color.control_activated_text));
                // The percentage is truncated, not rounded. For example, percent 0.456 shows
                // "45%".
                canvas.drawText((int)(percent * 100) + "%", width / 2, baseLineY, textPaint);
                break;
            }
            //已经点击上传,开始发送p2p命令请求传输
            case UPLOAD_STATE_DOWNLOAD: {
                // percent is cleared during drawing. A later switch to a progress state therefore
                // starts with an empty fill until setPercent is called again.
                percent = 0;
                textPaint.setColor(getResources().getColor(R.color.control_activated_text));
                fillStrokePaint.setColor(getResources().getColor(R.color.color_waiting_click));
                canvas.drawRoundRect(0,0, width, height, height / 2, height / 2, fillStrokePaint);
                String content = getContext().getString(R.string.transmission);
                // isConnecting is read on every draw, so the label changes on the next redraw
                // after the connection flag flips.
                if (P2PManager.getInstance().isConnecting) {
                    content = getContext().getString(R.string.in_the_connection);
                }
                canvas.drawText(content, width / 2, baseLineY, textPaint);
                break;
            }
            //已经传输中
            case UPLOADING_STATE_DOWNLOAD: {
                showPercentView(canvas);
                textPaint.setColor(getResources().getColor(R.color.text_color_primary));
                canvas.drawText(getContext().getString(R.string.in_transmitting), width / 2, baseLineY, textPaint);
                break;
            }
            //上传结束
            case UPLOADING_STATE_FINISH: {
                textPaint.setColor(getResources().getColor(R.color.control_activated_text));
                fillStrokePaint.setColor(getResources().getColor(R.color.color_waiting_click));
                canvas.drawRoundRect(0,0, width, height, height / 2, height / 2, fillStrokePaint);
                canvas.drawText(getContext().getString(R.string.update), width / 2, baseLineY, textPaint);
                break;
            }
        }
    }

    //绘制传输进度
    private void showPercentView(Canvas canvas) {
        // The layer isolates the blend. The pill bitmap is the destination, and SRC_ATOP paints
        // the progress rectangle only where the pill has pixels, so the fill keeps the rounded
        // ends. restoreToCount then composites the result onto the canvas.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(makeDst(), 0, 0, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(makeSRC(), 0, 0, mPaint);
        // Clearing the xfermode keeps the next drawBitmap of the destination in normal mode.
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);

        // The outline is inset by one stroke width on each side and drawn after the layer is
        // restored, so it sits on top of the fill.
        canvas.drawRoundRect(strokeWidth(), strokeWidth(), width - strokeWidth(), height - strokeWidth(), height / 2, height / 2, paintStrokePaint);
    }

    private Bitmap makeDst() {
        // A new full-size ARGB bitmap is allocated on every progress redraw. The same holds for
        // makeSRC.
        fillStrokePaint.setColor(getResources().getColor(R.color.second_activity_bg));
        Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawRoundRect(0,0, width, height, height / 2, height / 2, fillStrokePaint);
        return bm;
    }

    private Bitmap makeSRC() {
        fillStrokePaint.setColor(getResources().getColor(R.color.color_update_loading_view_fill));
        Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        // The fill covers a fraction of the width. For example, width 200 and percent 0.3 fill 60
        // px from the left.
        c.drawRect(0, 0, width * percent, height, fillStrokePaint);
        return bm;
    }

    private int strokeWidth() {
        return DisplayUtils.dip2px(getContext(), 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // This centres the text box vertically, using integer arithmetic. For example, h 40, top
        // -15 and bottom 4 give 20 + 19/2 - 4 = 20 + 9 - 4 = 25.
        baseLineY = (int) (h / 2 + (fontMetrics.bottom - fontMetrics.top)
                / 2 - fontMetrics.bottom);

        // Assigned after the baseline, which uses only h. This replaces any width set by
        // initTextWidth with the real laid-out size.
        width = w;
        height = h;
    }

    public void setState(int state) {
        this.state = state;
        // Relabels and resizes before the redraw, so the new label fits the new width.
        initTextWidth();
        invalidate();
    }

    //初始化文字及宽度
    private void initTextWidth() {
        // The button is never narrower than 72dp.
        minWidth = DisplayUtils.dip2px(getContext(), 72);
        // UPDATE_STATE_DOWNLOADING and UPDATE_STATE_FINISH have no case here. drawText keeps the
        // previous label and the width is measured from it.
        switch (state) {
            case UPDATE_STATE_DOWNLOAD: {
                drawText = getResources().getString(R.string.comm_btn_download);
                break;
            }
            //等待点击上传
            case UPLOAD_STATE_DOWNLOAD: {
                drawText = getContext().getString(R.string.transmission);
                if (P2PManager.getInstance().isConnecting) {
                    drawText = getContext().getString(R.string.in_the_connection);
                }
                break;
            }
            //传输中
            case UPLOADING_STATE_DOWNLOAD: {
                drawText = getResources().getString(R.string.in_transmitting);
                break;
            }
            //传输结束
            case UPLOADING_STATE_FINISH: {
                drawText = getResources().getString(R.string.update);
                break;
            }
        }

        if(!TextUtils.isEmpty(drawText)) {
            textPaint.measureText(drawText);
            Rect rect = new Rect();
            textPaint.getTextBounds(drawText,0,drawText.length(),rect);// 调用这个方法就可以获得它的范围
            // The text bounds get 8dp of padding on each side, and the result is floored at
            // minWidth. For example, a 100px label at a density of 3 gives 148, which is raised to
            // 216.
            width = rect.width()+DisplayUtils.dip2px(getContext(),8)*2;
            width = Math.max(minWidth,width);//只能变大，不能变小
        }
        // getLayoutParams must be non-null, so the view needs layout params (for example from its
        // parent) before setState is called. The width is set 2px wider than the computed one.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width + 2;
        setLayoutParams(params);
    }

    public int getState() {
        return state;
    }


    // 设置进度百分比
    public void setPercent(float percent) {
        // Expects a fraction in the range 0..1. The value is read by makeSRC and by the percentage
        // text on the next draw.
        this.percent = percent;
        invalidate();
    }

}
