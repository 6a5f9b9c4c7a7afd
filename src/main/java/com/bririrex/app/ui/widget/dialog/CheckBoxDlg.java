/*
 * Builds a dialog with text, a checkbox and cancel and confirm buttons, with its width set to the
 * shorter side of the screen. Cancel and back dismiss it. The confirm button and the checkbox are
 * public and get no listeners here, so the caller wires them after construction.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

public class CheckBoxDlg extends VDialog {
    public TextView cancelTv;
    public TextView confrimTv;
    public CheckBox checkBox;
    private int dlgWidth;
    private TextView contentTV;

    public CheckBoxDlg(Context context) {
        super(context, "waiting_cancel_dlg");
        View view = View.inflate(context, R.layout.layout_checkbox_dialog, null);
        DisplayUtils.updateBottomDialogWidth(view, context);
        cancelTv       = view.findViewById(R.id.tv_cancel);
        confrimTv       = view.findViewById(R.id.tv_confirm);
        checkBox       = view.findViewById(R.id.cb_agree_privacy);
        contentTV = view.findViewById(R.id.tv_content);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the shorter screen side: a 1080x2340 screen gives 1080, and a 2340x1080
        // landscape screen also gives 1080, because the height replaces the width when the width
        // is larger.
        dlgWidth = (int) (1.0F * dm.widthPixels);
        if(dm.widthPixels>dm.heightPixels) dlgWidth = (int) (1.0F * dm.heightPixels);
        setContentView(view, new ViewGroup.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
