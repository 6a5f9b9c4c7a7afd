/*
 * Sets the status bar colour, opacity and icon shade of an activity's window.
 */
package com.bririrex.app.ui.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        // Keeps the colour's own alpha and light icons on the bar.
        setStatusBarColor(activity, color, false, 1.0f);
    }

    /**
     * @param lightBar true for dark icons on a light bar
     * @param alpha    opacity applied to the colour, 0 to 1
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightBar, float alpha) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // The translucent flag is cleared and the bar-background flag set so that the window draws
        // the colour given below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour's own alpha is scaled by alpha clamped to 0..1, e.g. 255 with 0.5 gives
        // 127.5, rounded to 128.
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
        View decor = window.getDecorView();
        // The current flags are read and only the light-bar bit is changed, so other system UI
        // flags stay as set.
        int flags = decor.getSystemUiVisibility();
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
