/*
 * A bottom dialog, centred on folding screens, for editing a name, with a clear icon, a tip line
 * and confirm and cancel buttons. The constructor fills the field with the given name, opens the
 * soft keyboard 300 ms later, and attaches a TextWatcher so that every edit runs updateInputState,
 * which toggles the clear icon and the over-length tip against getMaxLength. Confirm runs
 * onConfirmClick, which checks for empty input, length and allowed characters before passing the
 * trimmed name to the listener and dismissing. dismiss hides the keyboard first. Subclasses can
 * change the limit, the tip text and the cancel behaviour through the protected hooks.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.DisplayUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改wifi名称dialog
 */

public class WifiModifyDialog extends VDialog implements View.OnClickListener {

    protected Context dialogContext;
    protected EditText nameEt;
    protected ImageView clearIv;
    private TextView confirmTv;
    protected TextView cancelTv;
    protected OnConfirmClickListener onConfirmClickListener;
    protected TextView titleTv;

    protected View dividerView;
    protected TextView tipsTv;
    private int dlgWidth;


    /**
     * Focuses the field, asks the input method to show the keyboard, and puts the cursor at the
     * trimmed length: for "abc  " (length 5) it lands at 3, before the trailing spaces.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        editText.setSelection(editText.getText().toString().trim().length());
    }

    public void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        ((InputMethodManager) imm).showSoftInput(nameEt, InputMethodManager.SHOW_FORCED);
        // Uses nameEt's window token, which is why dismiss calls this before the window goes away.
        imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);
    }

    @Override
    public void setTitle(String title) {
        titleTv.setText(title);
    }


    public void setHint(String hint) {
        nameEt.setHint(hint);
    }

    /**
     * Only forwards to VDialog and binds none of the view fields.
     */
    public WifiModifyDialog(Context context, int styled, String dialogTag) {
        super(context, styled, dialogTag);
    }

    public WifiModifyDialog(Context context, String name) {
        super(context, "general_no_button_dlg");
        dialogContext = context;
        View view = View.inflate(context, R.layout.layout_wifi_modify_dialog, null);

        DisplayUtils.updateBottomDialogWidth(view, context);
        nameEt = (EditText) view.findViewById(R.id.et_wifi_name);
        clearIv = (ImageView) view.findViewById(R.id.iv_clear);
        confirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        dividerView = (View) view.findViewById(R.id.view_divider_modify);
        tipsTv = (TextView) view.findViewById(R.id.tv_modify_tips);

        nameEt.setText(name);

        // Runs on the application's global UI handler 300 ms after construction, not inside the
        // constructor.
        VApplication.getApplication().globalUiHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow(nameEt);
            }
        }, 300);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Takes the shorter screen side as the content width: a 2400x1080 landscape display gives
        // 1080.
        dlgWidth = (int) (dm.widthPixels * 1);
        if (dm.widthPixels > dm.heightPixels) {
            dlgWidth = (int) (dm.heightPixels * 1);
        }

        Window window = getWindow();
        // requestFeature has to come before setContentView, which Android requires before content
        // is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.gravity = DisplayUtils.isFoldingScreen(context) ? Gravity.CENTER : Gravity.BOTTOM;
        window.setAttributes(params);
        setContentView(view, new ViewGroup.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The watcher is attached after setText, so filling in the initial name does not run
        // updateInputState; the clear icon and tip keep their layout state until the first edit.
        initListener();
    }

    private void initListener() {
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateInputState();
            }
        });
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearText();
            }
        });
    }

    protected void clearText() {
        nameEt.setText("");
    }

    /**
     * Works on trimmed text: 17 characters show the tip and switch the divider to emui_color_8,
     * while exactly 16 hide the tip and restore text_color_secondary.
     */
    protected void updateInputState() {
        String inputStr = nameEt.getText().toString().trim();
        int len = inputStr.length();
        if (len > 0) {
            clearIv.setVisibility(View.VISIBLE);
        } else {
            clearIv.setVisibility(View.GONE);
        }
        VLog.i("VDialog", "s.length():" + inputStr.length());
        tipsTv.setVisibility(inputStr.length() > getMaxLength() ? View.VISIBLE : View.GONE);
        showInputHint();
        dividerView.setBackgroundColor(dialogContext.getResources().getColor(inputStr.length() > getMaxLength() ? R.color.emui_color_8 : R.color.text_color_secondary));
    }

    /**
     * Overridable; called on every edit, so it resets the tip text that onConfirmClick may have
     * replaced.
     */
    protected void showInputHint() {
        tipsTv.setText(R.string.please_input_16);
    }

    public void setCancelText(String cancel) {
        cancelTv.setText(cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                onConfirmClick();
                break;
            case R.id.tv_cancel:
                onCancelClick();
                // The cancel hook runs before the dialog is dismissed; confirm dismisses only when
                // its checks pass.
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        hideSoftInputFromWindow();
        super.dismiss();
    }

    protected void onConfirmClick() {
        String inputStr = nameEt.getText().toString().trim();
        // The empty-input tip is also shown when no listener is set, so the later listener call
        // never sees null.
        if (TextUtils.isEmpty(inputStr) || onConfirmClickListener == null) {
            tipsTv.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(dialogContext.getResources().getColor(R.color.emui_color_8));
            tipsTv.setText(R.string.title_input_no_empty);
            return;
        }
        // Too long: no new message here, because updateInputState has already shown the
        // over-length tip.
        if (inputStr.length() > getMaxLength()) {
            return;
        }

        // The anchors with * make find() a whole-string test: ASCII letters, digits, CJK
        // characters in u4e00 to u9fa5, space and ()-（）_/+.&•| are allowed, so "Cam_01" passes and
        // "Cam#1" fails.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5 ()\\-（）_/+.&•|]*$");
        Matcher matcher = pattern.matcher(inputStr);
        if (!matcher.find()) {
            tipsTv.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(dialogContext.getResources().getColor(R.color.emui_color_8));
            tipsTv.setText(R.string.name_can_not_contain_special_characters);
            return;
        }

        onConfirmClickListener.onConfirmBtnClick(inputStr);
        dismiss();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    protected void onCancelClick() {

    }

    /**
     * Limit in characters of the trimmed text, used by both updateInputState and onConfirmClick.
     */
    protected int getMaxLength() {
        return 16;
    }

    public interface OnConfirmClickListener {
        void onConfirmBtnClick(String name);
    }
}
