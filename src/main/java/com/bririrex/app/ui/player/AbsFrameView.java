/*
 * Hosts an inflated content view inside a RelativeLayout and switches it between five layouts:
 * hidden behind a pull bar, a small top-right box, full screen, or filling the space above or
 * below an anchor line. Subclasses supply the pause/resume and lifecycle hooks. setContentMode
 * runs pause(), then updateMode, then resume(). updateMode rewrites contentLayout's params and may
 * attach a transition animation, based on curMode, which the pull bar handler also reads.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.widget.WeakHandler;

public abstract class AbsFrameView<T extends View> extends RelativeLayout implements
        View.OnTouchListener {

    public static enum MODE {
        hide, small_right_top, full, half_top, half_bottom;
    }

    protected LinearLayout contentLayout;

    private T contentView;

    /**
     * Starts as full, so a first setContentMode(full) returns early without touching layout
     * params.
     */
    private MODE curMode = MODE.full;

    private ImageView pullBar;

    protected Context context;
    protected Resources resources;
    /**
     * Small-box size in pixels, fixed at construction; hide mode reuses smallHeight.
     */
    int smallWidth;
    int smallHeight;

    /**
     * Handler bound to this view through WeakHandler; destroy() releases it.
     */
    public WeakHandler<AbsFrameView<T>> uiHandler = new WeakHandler<AbsFrameView<T>>(this) {
    };

    public abstract void pause();

    public abstract void resume();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onLowMemory();

    public AbsFrameView(Context context, AttributeSet attrs, int defStyle, int childLayout) {
        super(context, attrs, defStyle);
        init(context, childLayout);
    }

    public AbsFrameView(Context context, AttributeSet attrs, int childLayout) {
        super(context, attrs);
        init(context, childLayout);
    }

    public AbsFrameView(Context context, int childLayout) {
        super(context);
        init(context, childLayout);
    }

    /**
     * Inflates into this view, so the layout must contain content_lay, content_view and pull_bar;
     * without pull_bar the listener setup throws a NullPointerException.
     */
    private void init(Context context, int childLayout) {
        // -1 selects the default layout
        inflate(context, childLayout == -1 ? R.layout.frame_map_view_lay : childLayout, this);

        this.context = context;
        resources = context.getResources();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width takes 35% of the longer side and height 40% of the shorter, whatever the
        // orientation: 1080x1920 gives smallWidth 672 and smallHeight 432.
        if (dm.heightPixels > dm.widthPixels) {
            smallWidth = (int) (0.35f * dm.heightPixels);
            smallHeight = (int) (0.4f * dm.widthPixels);
        } else {
            smallWidth = (int) (0.35f * dm.widthPixels);
            smallHeight = (int) (0.4f * dm.heightPixels);
        }

        contentLayout = (LinearLayout) findViewById(R.id.content_lay);
        contentView = (T) findViewById(R.id.content_view);

        pullBar = (ImageView) findViewById(R.id.pull_bar);
        pullBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pull bar only toggles between hide and the small box; in full or half modes
                // a click does nothing, and the bar is gone there.
                if (curMode == MODE.hide) {
                    setContentMode(MODE.small_right_top);
                } else if (curMode == MODE.small_right_top) {
                    setContentMode(MODE.hide);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0 || 2 == event.getAction()) {

        } else if (event.getAction() == 1) {

        }
        return false;
    }

    public void setContentMode(MODE mode) {
        // A null or unchanged mode returns before pause(), so no pause/resume pair runs.
        if (curMode == mode || mode == null) {
            return;
        }
        // The pull bar shows only in the two collapsed modes.
        if (mode == MODE.hide) {
            pullBar.setVisibility(View.VISIBLE);
        } else if (mode == MODE.small_right_top) {
            pullBar.setVisibility(View.VISIBLE);
        } else {
            pullBar.setVisibility(View.GONE);
        }

        // 暂停当需要暂停的页面
        pause();

        updateMode(mode);

        // 显示需要显示的页面
        resume();
    }

    private void updateMode(MODE modeType) {
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();

        // clear
        params.topMargin = 0;
        // Overwrites any ABOVE/BELOW anchor a half mode set, so a later mode does not keep the old
        // anchor.
        params.addRule(ABOVE, -1);
        params.addRule(BELOW, -1);

        contentLayout.clearAnimation();

        Animation animation = null;
        if (modeType == MODE.hide) {
            params.topMargin = 50;
            // Hide keeps only a strip as wide as the pull bar, 50 px below the top, at small-box
            // height.
            params.width = pullBar.getWidth();
            params.height = this.smallHeight;
        } else if (modeType == MODE.small_right_top) {
            params.topMargin = 50;
            params.width = this.smallWidth + pullBar.getWidth();
            params.height = this.smallHeight;
            // The animation choice reads curMode before it is updated at the end; only full to
            // small (fade out) and small to full (scale) animate, and other switches jump.
            if (curMode == MODE.full) {
                animation = AnimationUtils.loadAnimation(context, R.anim.player_alpha_fade_out);
            }
        } else if (modeType == MODE.full) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (curMode == MODE.small_right_top) {
                animation = AnimationUtils.loadAnimation(context, R.anim.player_scale_full);
            }
        } else if (modeType == MODE.half_top) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Half modes fill the parent and are then bounded by top_button_line or
            // bottom_button_line, sibling views in this RelativeLayout.
            params.addRule(ABOVE, R.id.top_button_line);
        } else if (modeType == MODE.half_bottom) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.addRule(BELOW, R.id.bottom_button_line);
        }

        if (animation != null) {
            contentLayout.setAnimation(animation);
        }
        contentLayout.setLayoutParams(params);
        curMode = modeType;
    }

    public T getContentView() {
        return contentView;
    }

    public MODE getContentMode() {
        return curMode;
    }

    public void destroy() {
        uiHandler.destroy();
    }
}
