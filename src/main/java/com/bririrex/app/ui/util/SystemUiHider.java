package com.bririrex.app.ui.util;

import android.app.Activity;
import android.view.View;

/**
 * Base of the helpers that show and hide the system UI of an activity.
 */
public abstract class SystemUiHider {

    protected Activity mActivity;
    protected View mAnchorView;
    protected int mFlags;
    /** Told of every show and hide; a listener that does nothing until one is set. */
    protected OnVisibilityChangeListener mOnVisibilityChangeListener = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    protected SystemUiHider(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;
        mFlags = flags;
    }

    public abstract void setup();

    public abstract boolean isVisible();

    public abstract void hide();

    public abstract void show();

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
