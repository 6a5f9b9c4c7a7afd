/*
 * Shows a date picker and a 24-hour time picker as a popup at the bottom of an activity, dims the
 * activity while it is shown, and copies the picked values into fields when it closes. Every way
 * of showing it only posts to uiHandler, which calls the real showAtLocation once and only when
 * the popup is not already showing. The popup is its own dismiss listener: onDismiss reads the
 * pickers, restores the window alpha and then notifies the OnDisplayListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.widget.WeakHandler;

public class DateTimePickerDialog extends PopupWindow implements PopupWindow.OnDismissListener {

    private static final int ID_HANDLER_SHOW = 6688;
    private View showView;
    private OnDisplayListener listener;
    private OnDateTimeChangedListener dateTimeChangedListener;
    /**
     * Defaults to true, so the window is dimmed to 0.5 on show and restored on dismiss even if
     * setOutsideTouchDismiss is never called; only that setter turns on outside touches.
     */
    private boolean isOutsideTouchDismiss = true;
    private boolean backgroundAlphaEnable = true;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Activity activity;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;
    private WeakHandler<DateTimePickerDialog> uiHandler = new WeakHandler<DateTimePickerDialog>(this) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Calls DateTimePickerDialog.super.showAtLocation because the overridden
                // showAtLocation below would post back to this handler. Exceptions are logged and
                // not rethrown; the show runs before the dimming and onShow, so a failed show
                // leaves neither.
                if (msg.what == ID_HANDLER_SHOW && !isShowing()) {
                    View m = activity.getWindow().getDecorView();
                    DateTimePickerDialog.super.showAtLocation(m, Gravity.BOTTOM, 0, 0);
                    if (isOutsideTouchDismiss) {
                        setBackgroundAlpha(0.5f);
                    }
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            } catch (Exception e) {
                VLog.e("DateTimePickerDialog", "show failed", e);
            }
        }
    };

    public DateTimePickerDialog(Activity activity) {
        super();
        this.activity = activity;
        setAnimationStyle(R.style.widget_dialog_bottom_style);
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        showView = activity.getLayoutInflater().inflate(R.layout.date_time_pick_layout, null);
        datePicker = (DatePicker) showView.findViewById(R.id.datepicker);
        // The minimum date is the moment of construction, so earlier days cannot be picked.
        datePicker.setMinDate(System.currentTimeMillis());
        timePicker = (TimePicker) showView.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);
        setContentView(showView);
        super.setOnDismissListener(this);
    }

    public int getMeasuredHeight() {
        try {
            // Measures with UNSPECIFIED specs to get the content's natural size before showing; if
            // measuring throws, the popup's set height is returned instead.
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
            // Only allows outside touches; unlike BottomDialog, this does not make the popup
            // focusable.
            setOutsideTouchable(true);// View是否可被外部 触摸
            getBackground();
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void setBackgroundAlphaEnable(boolean enable) {
        this.backgroundAlphaEnable = enable;
    }

    private void setBackgroundAlpha(float bgAlpha) {
        if (!backgroundAlphaEnable) {
            return;
        }
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Unlike BottomDialog, no FLAG_DIM_BEHIND is added; only the activity window's alpha
        // changes, to 0.5 on show and to 1 on dismiss.
        lp.alpha = bgAlpha;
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
        // The arguments are ignored; the popup always opens at the bottom of the activity's decor
        // view.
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

    public void setDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.dateTimeChangedListener = listener;
    }

    @Override
    public void onDismiss() {
        // The values are read on every dismissal, whatever closed the popup. DatePicker.getMonth
        // is zero-based, so March is stored as 2.
        year = datePicker.getYear();
        month = datePicker.getMonth();
        day = datePicker.getDayOfMonth();
        hour = timePicker.getCurrentHour();
        min = timePicker.getCurrentMinute();
        sec = 0;
        if (isOutsideTouchDismiss) {
            setBackgroundAlpha(1f);
        }
        if (dateTimeChangedListener != null) {
            dateTimeChangedListener.onDateTimeChanged(year, month, day, hour, min, sec);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface OnDisplayListener {

        public void onDismiss();

        public void onShow();
    }

    public interface OnDateTimeChangedListener {

        public void onDateTimeChanged(int year, int month, int day, int hour, int min, int sec);
    }

}
