/*
 * Overlays a round progress bar on an image view, both inflated from one layout into this
 * FrameLayout. Background calls go to the image, and the bar hides itself two seconds after
 * progress reaches its maximum.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cam.ddpplugins50pro.R;

/**
 * 画质增强（SR）自定义进度条
 *
 */
public class SRProgressView extends FrameLayout {
    private RoundProgressBar rpb;
    private View ivPlayerSR;

    public SRProgressView(Context context) {
        this(context, null);
    }

    public SRProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SRProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_sr_progress, this);
        rpb = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        ivPlayerSR = findViewById(R.id.iv_player_sr);
    }

    /**
     * Redirected to the inner image instead of the frame itself.
     */
    @Override
    public void setBackgroundResource(int resid) {
        ivPlayerSR.setBackgroundResource(resid);
    }

    public void setProgress(int progress) {
        rpb.setProgress(progress);
        // Only an exact match with the bar's maximum schedules the hide; the delayed GONE still
        // runs if progress changes meanwhile, and setProgressVisibility can show the bar again.
        if (progress == rpb.getMax()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    rpb.setVisibility(GONE);
                }
            }, 2000);
        }
    }

    public void setProgressVisibility(int visibility) {
        rpb.setVisibility(visibility);
    }
}
