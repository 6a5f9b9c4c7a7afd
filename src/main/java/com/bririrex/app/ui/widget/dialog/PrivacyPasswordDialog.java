package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.cam.ddpplugins50pro.R;

public class PrivacyPasswordDialog extends WifiModifyDialog {
    private boolean isPasswordInvisible;

    /**
     * Switches the inherited Wi-Fi password editor to a digits-only, masked privacy PIN.
     */
    public PrivacyPasswordDialog(Context context, String password) {
        super(context, password);
        titleView.setText(R.string.privacy_mode_title);
        passwordEdit.setHint(R.string.please_input_six_char_privacy_password);
        // Input type is set before the masking method, so the masking is not lost.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER); // 仅允许输入数字
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeIcon.setBackgroundResource(R.drawable.ic_eye_off);
        isPasswordInvisible = true;
    }

    @Override
    protected void togglePasswordVisibility() {
        isPasswordInvisible = !isPasswordInvisible;
        eyeIcon.setBackgroundResource(isPasswordInvisible ? R.drawable.ic_eye_off : R.drawable.ic_eye_on);
        passwordEdit.setTransformationMethod(isPasswordInvisible
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Changing the transformation resets the caret, so it is moved back to the end. Leading
        // spaces in the text could push this index out of place.
        passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
    }

    @Override
    protected void showSixDigitHint() {
        hintView.setText(R.string.please_input_6_number);
    }

    @Override
    protected void onConfirmClick() {
        String password = passwordEdit.getText().toString().trim();
        // A missing listener shows the same "cannot be empty" hint as an empty password.
        if (TextUtils.isEmpty(password) || confirmListener == null) {
            hintView.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.emui_color_8));
            hintView.setText(R.string.title_input_no_empty);
            return;
        }
        // Any length other than 6 is ignored silently here; no hint is shown.
        if (password.length() != getPasswordLength()) {
            return;
        }
        confirmListener.onConfirmBtnClick(password);
    }

    public void privacyPasswordError() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.password_error);
    }

    @Override
    protected int getPasswordLength() {
        return 6;
    }
}
