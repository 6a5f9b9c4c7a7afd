package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer of a player screen that holds the video's {@link FrameSurfaceView} and passes the
 * screen's life cycle on to it.
 */
public class PlayerFrameLayout extends FrameLayout {

    public FrameSurfaceView frameSurface;
    private VMediaController mediaCtrl;

    public PlayerFrameLayout(Context context) {
        super(context);
    }

    public PlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FrameSurfaceView) {
                frameSurface = (FrameSurfaceView) getChildAt(i);
            }
        }
    }

    public void setMediaCtrl(VMediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
        if (mediaCtrl != null) {
            mediaCtrl.setPlayerFrameLayout(this);
        }
    }

    /** A child view switched itself to full size by a double tap: it comes to the front. */
    public void onDoubleClick(View view) {
        if (view instanceof FrameSurfaceView) {
            frameSurface = (FrameSurfaceView) view;
        }
        view.bringToFront();
        requestLayout();
    }

    /** Lays the video out again for the new screen orientation. */
    public void updateByFigurationChanged(Configuration newConfig) {
        requestLayout();
        invalidate();
    }

    public void onPause() {
        if (frameSurface != null) {
            frameSurface.pause();
        }
    }

    public void onResume() {
        if (frameSurface != null) {
            frameSurface.resume();
        }
    }

    public void destroy() {
        if (frameSurface != null) {
            frameSurface.destroy();
        }
        mediaCtrl = null;
    }
}
