/*
 * Turns the inherited one-field edit dialog into a six-digit numeric PIN prompt that starts
 * masked, with the clear icon reused as a show/hide eye. Confirm passes the trimmed PIN to
 * onConfirmClickListener only when it is non-empty and exactly six characters long.
 * privacyPasswordError shows an error tip once the caller rejects the PIN.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.cam.ddpplugins50pro.R;

public class PrivacyPasswordDialog extends WifiModifyDialog {
    /**
     * True while the PIN is masked; it starts true and flips on each eye tap.
     */
    private boolean isPasswordInvisible;

    public PrivacyPasswordDialog(Context context, String password) {
        super(context, password);
        titleTv.setText(R.string.privacy_mode_title);
        nameEt.setHint(R.string.please_input_six_char_privacy_password);
        nameEt.setInputType(InputType.TYPE_CLASS_NUMBER); // 仅允许输入数字
        nameEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        clearIv.setBackgroundResource(R.drawable.ic_eye_off);
        isPasswordInvisible = true;
    }

    /** The parent's clear icon serves as the eye icon here: a tap shows or masks the PIN. */
    @Override
    protected void clearText() {
        isPasswordInvisible = !isPasswordInvisible;
        clearIv.setBackgroundResource(isPasswordInvisible ? R.drawable.ic_eye_off : R.drawable.ic_eye_on);
        nameEt.setTransformationMethod(isPasswordInvisible
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Moves the cursor to the end of the trimmed text after the transformation swap, for
        // example position 6 for a full PIN.
        nameEt.setSelection(nameEt.getText().toString().trim().length());
    }

    @Override
    protected void showInputHint() {
        tipsTv.setText(R.string.please_input_6_number);
    }

    @Override
    protected void onConfirmClick() {
        String password = nameEt.getText().toString().trim();
        // Empty input and a missing listener both show the no-empty tip and tint the divider, so
        // nothing is passed on.
        if (TextUtils.isEmpty(password) || onConfirmClickListener == null) {
            tipsTv.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(context.getResources().getColor(R.color.emui_color_8));
            tipsTv.setText(R.string.title_input_no_empty);
            return;
        }
        // Any length other than six returns silently: 1234 gives no tip and no callback.
        if (password.length() != getMaxLength()) {
            return;
        }
        onConfirmClickListener.onConfirmBtnClick(password);
    }

    public void privacyPasswordError() {
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(R.string.password_error);
    }

    @Override
    protected int getMaxLength() {
        return 6;
    }
}
