/*
 * Keeps one zoom as scale plus an offset transX, transY, which onDraw applies on top of the
 * image's normal drawing. Every touch goes to both a pinch detector and a gesture detector.
 * Pinches and double taps go through zoomBy and drags through onScroll, and both keep the offset
 * within clampTranslation's bounds.
 */
package com.bririrex.app.ui.widget.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch or a double tap and pans while zoomed. The picture is first
 * laid out by the scale type; the zoom is drawn on top of that, inside the view's bounds. A single
 * tap is reported as a click.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private float scale = 1f;
    private float transX;
    private float transY;
    private OnScaleChangedListener scaleChangedListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector follow the rest of the gesture, so
                // taps and scrolls get reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The factor is the target divided by the current scale: at 1.5x it is 1/1.5 (back
                // to 1x); at 1x it is 2 (to 2x).
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                // distanceX is the previous finger position minus the current one, so subtracting
                // moves the picture with the finger.
                transX -= distanceX;
                transY -= distanceY;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        // A new layout of the picture starts unzoomed.
        scale = 1f;
        transX = 0;
        transY = 0;
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // This is the factor actually applied after clamping, and the offset and listener use it:
        // at scale 2.5, a requested factor of 2 becomes 1.2, reaching 3.
        factor = newScale / scale;
        // No change in scale, as when pinching in further at 3x, means no redraw and no listener
        // call.
        if (factor == 1f) {
            return;
        }
        // Keeps the point under the focus where it is.
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        // Example: from scale 1 and offset 0, zooming 2x at x 100 sets transX to -100, so picture
        // point 100 is drawn at -100 + 2 * 100 = 100.
        scale = newScale;
        clampTranslation();
        invalidate();
        if (scaleChangedListener != null) {
            scaleChangedListener.onScaleChange(factor, focusX, focusY);
        }
    }

    private void clampTranslation() {
        // The scaled area spans width * scale. For a 400 px wide view at 2x, transX is kept within
        // -400..0 so that area stays over the view's bounds.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        transX = Math.max(minX, Math.min(0, transX));
        transY = Math.max(minY, Math.min(0, transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the pager around must not take the drag.
        if (getParent() != null) {
            // Two fingers also hold the touch, so a pinch can start while unzoomed.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Translate then scale: a point p of the normal drawing appears at trans + scale * p.
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
