/*
 * Shows a content view as a full-width popup at the bottom of an activity's window, can dim that
 * window, and tells an OnDisplayListener when it shows and when it is dismissed. Every way of
 * showing it, including the PopupWindow overrides, only posts a message to uiHandler, and the
 * handler does the real showAtLocation once, skipping it when the popup is already showing. The
 * popup registers itself as its own dismiss listener, so onDismiss undoes the dimming and then
 * forwards to the display listener. Setters for touch, dimming and the back key should be called
 * before show(), because the handler reads those flags when it runs.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.MultiLanguageUtils;

public class BottomDialog extends PopupWindow implements View.OnKeyListener, PopupWindow.OnDismissListener {
    private static final String TAG = "BottomDialog";
    protected Activity activity;

    private static final int ID_HANDLER_SHOW = 6688;
    private View showView;
    private OnDisplayListener listener;
    private boolean isOutsideTouchDismiss = false;
    private boolean backgroundAlphaEnable = true;
    private float bgAlpha = 0.8f;
    private boolean isOnBackActionCancel = false;//默认点击系统返回键不触发返回事件
    private int virtualBarHeigh;
    /**
     * Does the actual show. It calls BottomDialog.super.showAtLocation because this class's own
     * showAtLocation only posts back to this handler and would loop. Exceptions are logged and not
     * rethrown; showAtLocation runs before the dimming and onShow, so if it throws neither happens
     * and no error reaches the caller.
     */
    private WeakHandler<BottomDialog> uiHandler = new WeakHandler<BottomDialog>(this) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Duplicate show() calls queued before the first one is handled are dropped here,
                // because by then the popup is showing.
                if (msg.what == ID_HANDLER_SHOW && !isShowing()) {
                    View m = activity.getWindow().getDecorView();
                    // ADJUST_RESIZE lets the popup window resize when the soft keyboard opens, so
                    // content at the bottom stays above the keyboard.
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    BottomDialog.super.showAtLocation(m, Gravity.BOTTOM, 0, 0);
                    // Dimming depends on outside-touch dismissal; without it the activity window
                    // keeps full opacity.
                    if (isOutsideTouchDismiss) {
                        setBackgroundAlpha(bgAlpha);
                    }
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            } catch (Exception e) {
                VLog.e(TAG, "show failed", e);
            }
        }
    };

    public BottomDialog(Activity activity, View layout) {
        this.activity = activity;
        String curLanguage = MultiLanguageUtils.language;
        // Runs with MultiLanguageUtils.language before the content view is set; the three-argument
        // constructor skips this step.
        MultiLanguageUtils.changeLanguage(activity, curLanguage);
        setAnimationStyle(R.style.widget_dialog_bottom_style);
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
        this.showView = layout;
        this.showView.setOnKeyListener(this);
        initBgAlpha();
        super.setOnDismissListener(this);
    }

    /**
     * fullHeight only chooses between MATCH_PARENT and WRAP_CONTENT for the height; width and
     * animation are the same either way. Unlike the two-argument constructor, this one passes the
     * layout to DisplayUtils.updateBottomDialogWidth.
     */
    public BottomDialog(Activity activity, View layout, boolean fullHeight) {
        this.activity = activity;
        if (fullHeight) {
            setAnimationStyle(R.style.widget_dialog_bottom_style);
            setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            setAnimationStyle(R.style.widget_dialog_bottom_style);
            setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        setContentView(layout);
        DisplayUtils.updateBottomDialogWidth(layout, activity);
        this.showView = layout;
        initBgAlpha();
        this.showView.setOnKeyListener(this);
        super.setOnDismissListener(this);
    }

    private void initBgAlpha() {
        boolean isNightMode = WebActivity.getDarkModeStatus(this.activity);
        // The window alpha is 0.6 in dark mode and 0.8 otherwise; setBgAlpha can replace it after
        // construction.
        bgAlpha = isNightMode ? 0.6f : 0.8f;
    }

    public void setOnBackActionCancel(boolean isOnBackActionCancel) {
        this.isOnBackActionCancel = isOnBackActionCancel;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed only after setOnBackActionCancel(true) and while the popup is showing;
        // returning false leaves the key to normal handling. Only ACTION_DOWN dismisses, so the
        // matching ACTION_UP falls through with false.
        if (!isOnBackActionCancel || !isShowing()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowing()) {
                dismiss();
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public int getMeasuredHeight() {
        try {
            // UNSPECIFIED specs measure the content at its natural size regardless of the popup's
            // layout mode, so the size is available before showing; if measuring throws, the
            // popup's set height is returned instead.
            showView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return showView.getMeasuredHeight();
        } catch (Exception e) {
            return super.getHeight();
        }
    }

    public int getMeasuredWidth() {
        try {
            showView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return showView.getMeasuredWidth();
        } catch (Exception e) {
            return super.getWidth();
        }
    }

    public void setOutsideTouchDismiss(boolean outsideTouchDismiss) {
        this.isOutsideTouchDismiss = outsideTouchDismiss;
        if (outsideTouchDismiss) {
            setOutsideTouchable(true);//View是否可被外部 触摸
            // Focusable makes the popup take window focus, so key events such as back go to it
            // rather than to the activity.
            setFocusable(true);
            getBackground();
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void setVirtualBarHeigh(int virtualBarHeigh) {
        this.virtualBarHeigh = virtualBarHeigh;
    }

    public void setBackgroundAlphaEnable(boolean enable) {
        this.backgroundAlphaEnable = enable;
    }

    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    private void setBackgroundAlpha(float bgAlpha) {
        VLog.v(TAG, "setBackgroundAlpha bgAlpha = " + bgAlpha);
        if (!backgroundAlphaEnable) {
            return;
        }
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        // Writes the alpha into the activity window's attributes; onDismiss later passes 1f to
        // make the window opaque again.
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        uiHandler.sendEmptyMessage(ID_HANDLER_SHOW);
    }

    @Override
    public void showAsDropDown(View anchor) {
        show();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Parent, gravity and offsets are ignored; the popup always opens at the bottom of the
        // activity's decor view.
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @Deprecated
    public void setOnDismissListener(OnDismissListener onDismissListener) {}

    public void setOnDisplayListener(OnDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Restores the alpha only while the same flag that allowed dimming is still set, so the
        // flag should not change while the popup is shown.
        if (isOutsideTouchDismiss) {
            setBackgroundAlpha(1f);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface OnDisplayListener {

        public void onDismiss();

        public void onShow();
    }

}
