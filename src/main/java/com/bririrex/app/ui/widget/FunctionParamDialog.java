/*
 * A bottom dialog that shows a WheelView picker with cancel and confirm buttons taken from the
 * supplied content view. Both constructors look up the same three views and send the button clicks
 * to onClick, which dismisses the dialog. On confirm, the wheel's selected index and item go to
 * the registered listener. setOnClickListener registers one listener for both the confirm result
 * and the wheel's item clicks, so it has to be called after construction for either to reach the
 * caller.
 */
package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.WheelView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

/**
 * 功能的参数设置弹框
 */

public class FunctionParamDialog extends BottomDialog implements View.OnClickListener{
    private WheelView wheelView;
    private TextView titleTv;
    private TextView cancelTv;
    private TextView confirmTv;
    private OnDialogClickListener onDialogClickListener;


    public FunctionParamDialog(Activity activity, View contentView) {
        super(activity, contentView);

        // contentView must contain tv_cancel, tv_confirm and wheel_view; if an id is missing,
        // findViewById returns null and the setOnClickListener calls below throw.
        cancelTv = contentView.findViewById(R.id.tv_cancel);
        confirmTv = contentView.findViewById(R.id.tv_confirm);
        wheelView = contentView.findViewById(R.id.wheel_view);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    public FunctionParamDialog(Activity activity, View contentView, boolean isWrapRealPx) {
        super(activity, contentView, isWrapRealPx);

        cancelTv = contentView.findViewById(R.id.tv_cancel);
        confirmTv = contentView.findViewById(R.id.tv_confirm);
        wheelView = contentView.findViewById(R.id.wheel_view);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                doCancel();
                break;
            case R.id.tv_confirm:
                doConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses first, then reads the wheel's current selection; with no listener set, the choice
     * is dropped.
     */
    private void doConfirm() {
        dismiss();
        if (onDialogClickListener != null) onDialogClickListener.onConfirm(wheelView.getSeletedIndex(),wheelView.getSeletedItem());
    }

    private void doCancel() {
        dismiss();
    }


    /**
     * The same object also receives the wheel's item clicks, because OnDialogClickListener extends
     * WheelView.OnItemClickListener.
     */
    public void setOnClickListener(OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
        wheelView.setOnItemClickListener(listener);
    }

    /**
     * Combines the wheel's item-click callback with the dialog's confirm result.
     */
    public interface OnDialogClickListener extends WheelView.OnItemClickListener {
        void onCancel();

        void onConfirm(int index, String selectedItem);
    }

}
