/*
 * A dialog with two password fields, a show/hide icon and confirm and cancel buttons. onClick
 * routes the clicks: cancel dismisses, the eye icon toggles masking of the first field only, and
 * confirm runs modifyPsw. modifyPsw hands the password to the listener only when both trimmed
 * entries are non-empty and equal, and never dismisses the dialog itself.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.VToast;

public class WifiPswModifyDlg extends VDialog implements View.OnClickListener {

    private TextView cancelTv;
    private TextView confrimTv;
    private EditText pswEt;
    private EditText pswConfirmEt;
    private ImageView hideIv;
    private OnConfirmClickListener onConfirmClickListener;
    private Context context;
    private int dlgWidth;


    public WifiPswModifyDlg(Context context, String dialogTag) {
        super(context, dialogTag);
    }

    public WifiPswModifyDlg(Context context) {
        // Registers with VDialog under the same tag WaittingCancelDlg uses.
        super(context, "waiting_cancel_dlg");
        this.context = context;
        View view = View.inflate(context, R.layout.layout_modify_wifi_psw, null);
        cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        confrimTv = (TextView) view.findViewById(R.id.tv_confirm);
        pswEt = (EditText) view.findViewById(R.id.et_wifi_psw);
        pswConfirmEt = (EditText) view.findViewById(R.id.et_wifi_psw_2);
        hideIv = (ImageView) view.findViewById(R.id.iv_hide);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 80% of the shorter screen side: 1080x2400 portrait gives 864, and landscape uses the
        // height instead.
        dlgWidth = (int) (dm.widthPixels * 0.8);
        if (dm.widthPixels > dm.heightPixels) {
            dlgWidth = (int) (dm.heightPixels * 0.8);
        }
        setContentView(view, new ViewGroup.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        initListener();
    }

    private void initListener() {
        confrimTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        hideIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                modifyPsw();
                break;
            case R.id.iv_hide:
                hidePsw();
                break;
        }
    }

    private void hidePsw() {
        // Compares against the shared PasswordTransformationMethod instance, so any other
        // transformation counts as visible and the next click masks the field again.
        if (pswEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            //当前为隐藏时，显示密码
            hideIv.setImageResource(R.drawable.ic_eye_off);
            pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            //否则隐藏密码
            hideIv.setImageResource(R.drawable.ic_eye_on);
            pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.onConfirmClickListener = confirmClickListener;
    }

    private void modifyPsw() {
        // Both entries are trimmed before comparing, so " ab " and "ab" count as equal and "ab" is
        // what reaches the listener.
        String pwd = pswEt.getText().toString().trim();
        String pwdConfirm = pswConfirmEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm)) {
            VToast.makeShort(context.getString(R.string.title_input_no_empty));
            return;
        }

        if (!pwd.equals(pwdConfirm)) {
            VToast.makeShort(context.getString(R.string.title_input_inconsistent));
            return;
        }

        // With no listener set, valid input does nothing; the dialog stays open either way until
        // the caller dismisses it.
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onConfirmListener(pwd);
        }
    }


    public interface OnConfirmClickListener {
        void onConfirmListener(String pwd);
    }
}
