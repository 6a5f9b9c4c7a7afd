/*
 * Shows a privacy-consent dialog whose layout is sized to the shorter screen side. The content
 * text carries a clickable span, and there are cancel and confirm buttons plus an agreement
 * checkbox. Every user choice goes to one OnAgreeClickListener supplied through
 * setOnAgreeClickListener. The click handlers call that listener without a null check, so it must
 * be set before the dialog is shown. Confirm only acts once the checkbox is checked, and the
 * checkbox tints confirm to signal that state.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.span.SpanOptions;
import com.bririrex.app.ui.util.span.SpanUtils;

public class PrivcayDlg extends VDialog{
    private int dlgWidth = 0;
    private TextView cancelTv;
    private TextView confrimTv;
    private CheckBox checkBox;
    private TextView contentTV;
    private OnAgreeClickListener onAgreeClickListener;
    private Context context;

    /**
     * The one-argument constructor is the one that inflates the layout and wires every view and
     * listener.
     */
    public PrivcayDlg(Context context) {
        super(context, "waiting_cancel_dlg");
        this.context = context;
        View view = View.inflate(context, R.layout.layout_privacy_dialog, null);
        DisplayUtils.updateBottomDialogWidth(view, context);
        cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        confrimTv = (TextView) view.findViewById(R.id.tv_confirm);
        checkBox = (CheckBox)view.findViewById(R.id.cb_agree_privacy);
        contentTV = (TextView) view.findViewById(R.id.tv_content);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width takes the smaller screen dimension, so the dialog never exceeds the short side:
        // 1080x2340 portrait gives 1080, and 2340x1080 landscape also gives 1080.
        dlgWidth = (int) (1.0f * dm.widthPixels);
        if(dm.widthPixels > dm.heightPixels){
            dlgWidth = (int) (1.0f * dm.heightPixels);
        }
        setContentView(view, new ViewGroup.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The clickable part of the privacy text reports taps through onclickPrivcyUrl rather than
        // opening anything itself.
        contentTV.setText(SpanUtils.getSpanStr(getContext().getString(R.string.title_privacy_content), new SpanOptions.Builder()
                .setForegroundSpanColor(getContext().getResources().getColor(R.color.control_activated_text))
                .setHasUnderline(false)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAgreeClickListener.onclickPrivcyUrl();
                    }
                }).build(), getContext().getString(R.string.title_privacy_content_click_content)));
        // Without LinkMovementMethod, a TextView does not dispatch taps to clickable spans, and
        // the privacy link would do nothing.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can open other
                // screens without this dialog on top.
                PrivcayDlg.this.dismiss();
                onAgreeClickListener.onDisAgree();
            }
        });

        confrimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is never disabled, only recoloured, so taps while the checkbox is
                // unchecked are silently ignored here.
                if (!checkBox.isChecked()){
                    return;
                }
                PrivcayDlg.this.dismiss();
                onAgreeClickListener.onAgreeClick();
            }
        });

        // This fires only on changes, so the initial confirm colour comes from the layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    confrimTv.setTextColor(context.getResources().getColor(R.color.control_activated_text));
                }else {
                    confrimTv.setTextColor(context.getResources().getColor(R.color.color_007DFF_40));
                }
            }
        });

    }

    /**
     * This constructor only calls super and inflates nothing. The view fields stay null and no
     * button or span listeners exist.
     */
    public PrivcayDlg(Context context, String name) {
        super(context, name);
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onAgreeClickListener != null){
            onAgreeClickListener.onBackPress();
        }
    }

    /**
     * The callbacks are agree (confirm with the box checked), disagree (cancel), back pressed, and
     * privacy link tapped.
     */
    public interface OnAgreeClickListener{
        void onAgreeClick();
        void onDisAgree();
        void onBackPress();
        void onclickPrivcyUrl();
    }
}
