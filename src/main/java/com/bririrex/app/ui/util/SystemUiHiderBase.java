package com.bririrex.app.ui.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * A base implementation of {@link SystemUiHider}.
 */
public class SystemUiHiderBase extends SystemUiHider {
	
	/**
	 * Whether or not the system UI is currently visible. This is returned
	 * from {@link #isVisible()}.
	 */
	private boolean mVisible = true;

	/**
	 * Constructor not intended to be called by clients.
	 */
	protected SystemUiHiderBase(Activity activity, View anchorView, int flags) {
		super(activity, anchorView, flags);
	}

	@Override
	public void setup() {
		// Flag bit 1 clear means the layout is extended under the system bars.
		if ((mFlags & 1) == 0) {
			mActivity.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void hide() {
		// Flag bit 2 makes hide and show toggle FLAG_FULLSCREEN. Without it only the listener and
		// state change.
		if ((mFlags & 2) != 0) {
			mActivity.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The listener is told before mVisible changes, so isVisible still returns the old state
		// inside the callback.
		mOnVisibilityChangeListener.onVisibilityChange(false);
		mVisible = false;
	}

	@Override
	public void show() {
		if ((mFlags & 2) != 0) {
			mActivity.getWindow().setFlags(0,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mOnVisibilityChangeListener.onVisibilityChange(true);
		mVisible = true;
	}
}
