/*
 * Touch layer over the video. Every touch passing through it resets the controller's idle count,
 * which keeps the controls up. A touch no child control consumed is rebased into the coordinates
 * of the surface view and dispatched to it.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over the video that holds the player's controls. A touch on it keeps the controls
 * from hiding; a touch that no control takes goes on to the video view under it.
 */
public class MediaCtrlLineLayouter extends FrameLayout {

    private VMediaController mediaCtrl;
    private FrameSurfaceView mFrameSurfaceView;

    public MediaCtrlLineLayouter(Context context) {
        super(context);
    }

    public MediaCtrlLineLayouter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaCtrlLineLayouter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaCtrl(VMediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    public void setmFrameSurfaceView(FrameSurfaceView frameSurfaceView) {
        mFrameSurfaceView = frameSurfaceView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mediaCtrl != null) {
            // Runs for every event before the children see it; returning super keeps normal
            // interception.
            mediaCtrl.idleCount = 0;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no surface view set, or one that is not shown, the touch is handled as usual.
        if (mFrameSurfaceView == null || !mFrameSurfaceView.isShown()) {
            return super.onTouchEvent(event);
        }
        int[] mine = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(mine);
        mFrameSurfaceView.getLocationOnScreen(target);
        // A copy is shifted, so the caller's event keeps its own coordinates.
        MotionEvent forwarded = MotionEvent.obtain(event);
        // The offset is this layer's screen position minus the surface's. With the layer at y=100
        // and the surface at y=200 it is -100, so a touch at local y=150 (screen 250) arrives at
        // y=50.
        forwarded.offsetLocation(mine[0] - target[0], mine[1] - target[1]);
        boolean handled = mFrameSurfaceView.dispatchTouchEvent(forwarded);
        // The copy from obtain is recycled once dispatch returns.
        forwarded.recycle();
        return handled;
    }
}
