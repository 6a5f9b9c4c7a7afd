/*
 * Shows a message dialog with cancel and confirm buttons in one of two layouts: a single text
 * block with an optional title and hint, or two stacked text blocks. The constructors size the
 * view from the screen or from explicit values, then initListen wires the cancel button; the
 * confirm action comes from setConfirmListener. Cancel sets isCancel, then calls the onCancel
 * hook, the VCallBack and the Callback when each is set, and then dismisses. show, show(int) and
 * dismiss act directly on the main thread and otherwise post to uiHandler; the two updaters always
 * post.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.VCallBack;

/**
 * 公用信息显示窗
 *
 */
public class InfoSimpleDlg extends VDialog {

    /**
     * Sets the VCallBack that both the cancel button and a back press invoke with a null argument.
     */
    public void setCancleCallBack(VCallBack cancleCallBack) {
        this.cancleCallBack = cancleCallBack;
    }

    private VCallBack cancleCallBack;

    /**
     * Listener fired only by the cancel button, after the VCallBack and before dismissal; a back
     * press does not call it.
     */
    public interface Callback{
        void onCancel();
    }
    private static final int UPATE_TEXT = 0;
    private static final int UPATE_BUTTON = 1;
    private static final int DISMISS_DLG = 2;
    private static final int SHOW_DLG = 3;
    private static final int SHOW_TIME_DLG = 4;
    private TextView cancel, hint,
    firstTextTv, secondTextTv;
    /**
     * Public so callers can restyle or relabel these views directly; text and title stay null when
     * the two-text constructor is used.
     */
    public TextView confirm, text, title;
    /**
     * Set only by the first constructor; the other constructors size the dialog with local
     * variables of the same names.
     */
    private int dlgWidth,dlgHeight;
    private DisplayMetrics dm;
    private boolean isCancel;
    private Callback callback;
    /**
     * Inflated root kept for updateDialogSize; only the constructors that compute their own size
     * assign it.
     */
    private View viewDialog;
    private Button btnOpenWechat;

    /**
     * Centers the message only when the argument is true and the single-text layout is in use;
     * false leaves the gravity unchanged.
     */
    public void setContentTextCenter(boolean gravity) {
        if (gravity && text != null) {
            text.setGravity(Gravity.CENTER);
        }
    }

    public TextView getMsgTextView(){
        if (text != null) {
            return text;
        }
        return null;
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, since no looper is passed;
     * exceptions raised while handling a message are caught and dropped.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case UPATE_TEXT:
                        text.setText((String) msg.obj);
                        break;
                    case UPATE_BUTTON:
                        cancel.setClickable((Boolean) msg.obj);
                        break;
                    case DISMISS_DLG:
                        // Calls the VDialog methods directly, so the overrides below do not
                        // recheck the thread.
                        InfoSimpleDlg.super.dismiss();
                        break;
                    case SHOW_DLG:
                        dismissDialog("waiting_cancel_dlg");
                        InfoSimpleDlg.super.show();
                        break;
                    case SHOW_TIME_DLG:
                        dismissDialog("waiting_cancel_dlg");
                        InfoSimpleDlg.super.show(msg.arg1);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        };
    };

    public InfoSimpleDlg(Context context, String text, int width, int height) {
        super(context, "waiting_cancel_dlg");
        dlgWidth = width;
        dlgHeight = height;
        dm = context.getResources().getDisplayMetrics();
        // Uses the given width and height as a fixed layout size, unlike the other constructors,
        // which derive the size from the screen.
        setContentView(View.inflate(context, R.layout.info_dialog_two_btn, null), new ViewGroup.LayoutParams(dlgWidth,
                dlgHeight));
        title = findViewById(R.id.title);
        cancel = (TextView) findViewById(R.id.cancel_btn);
        confirm = (TextView) findViewById(R.id.confirm_btn);
        this.text = (TextView) findViewById(R.id.info_text);
        hint = (TextView) findViewById(R.id.hint_text);
        this.text.setText(text);
        this.text.setMovementMethod(ScrollingMovementMethod.getInstance());
        initListen();
    }

    public InfoSimpleDlg(Context context, String text, int type) {
        super(context, "waiting_cancel_dlg");
        dm = context.getResources().getDisplayMetrics();
        viewDialog = View.inflate(context, R.layout.info_dialog_two_btn, null);
        // The base size is 80% of the screen width by 30% of its height; in landscape both come
        // from the swapped dimensions, so 1080x2340 and 2340x1080 both give 864 by 702.
        int dlgWidth = (int) (dm.widthPixels * 0.8);
        int dlgHeight = (int)(dm.heightPixels * 0.3);
        if (dm.widthPixels > dm.heightPixels) {
            dlgWidth = (int) (dm.heightPixels * 0.8);
            dlgHeight = (int)(dm.widthPixels * 0.3);
        }
        title = viewDialog.findViewById(R.id.title);
        cancel = (TextView) viewDialog.findViewById(R.id.cancel_btn);
        confirm = (TextView) viewDialog.findViewById(R.id.confirm_btn);
        this.text = (TextView) viewDialog.findViewById(R.id.info_text);
        hint = (TextView) viewDialog.findViewById(R.id.hint_text);
        this.text.setText(text);
        this.text.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Measured with two unspecified specs, so the button reports its natural height before the
        // view is attached.
        confirm.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int confirmHeight = confirm.getMeasuredHeight();
        // Types 1 and 2 add 1.5 button heights and type 3 adds three; with a 120 px button, type 1
        // gives 702 + 180 = 882, and any other type adds nothing. The compound assignment
        // truncates the fraction to an int.
        if (type == 1 || type == 2) {
            dlgHeight += confirmHeight * 1.5;
        } else if (type == 3) {
            dlgHeight += confirmHeight * 3;
        }
        setContentView(viewDialog, new ViewGroup.LayoutParams(dlgWidth, dlgHeight));
        initListen();
    }

    public InfoSimpleDlg(Context context,SpannableStringBuilder text,  int type) {
        super(context, "waiting_cancel_dlg");
        dm = context.getResources().getDisplayMetrics();
        viewDialog = View.inflate(context, R.layout.info_dialog_two_btn, null);
        int dlgWidth = (int) (dm.widthPixels * 0.8);
        int dlgHeight = (int)(dm.heightPixels * 0.3);
        if (dm.widthPixels > dm.heightPixels) {
            dlgWidth = (int) (dm.heightPixels * 0.8);
            dlgHeight = (int)(dm.widthPixels * 0.3);
        }
        title = viewDialog.findViewById(R.id.title);
        cancel = (TextView) viewDialog.findViewById(R.id.cancel_btn);
        confirm = (TextView) viewDialog.findViewById(R.id.confirm_btn);
        this.text = (TextView) viewDialog.findViewById(R.id.info_text);
        hint = (TextView) viewDialog.findViewById(R.id.hint_text);
        this.text.setText(text);
        this.text.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int confirmHeight = confirm.getMeasuredHeight();
        if (type == 1 || type == 2) {
            dlgHeight += confirmHeight * 1.5;
        } else if (type == 3) {
            dlgHeight += confirmHeight * 3;
        }
        setContentView(viewDialog, new ViewGroup.LayoutParams(dlgWidth, dlgHeight));
        initListen();
    }

    public void setCancelVisible(boolean cancelVisible){
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }
    /**
     * Replaces the layout size of viewDialog with the given values, overriding the size derived
     * from the screen.
     */
    public void updateDialogSize(int dlgWidth,int dlgHeight){
        setContentView(viewDialog,new ViewGroup.LayoutParams(dlgWidth,dlgHeight));
    }

    public InfoSimpleDlg(Context context, String firstText, String secondText,int type) {
        super(context, "waiting_cancel_dlg");
        dm = context.getResources().getDisplayMetrics();
        viewDialog = View.inflate(context, R.layout.info_dialog_two_style_tip_two_btn, null);
        // Same sizing as the single-text constructors but 90% wide, for example 972 by 702 on a
        // 1080x2340 screen.
        int dlgWidth = (int) (dm.widthPixels * 0.9);
        int dlgHeight = (int)(dm.heightPixels * 0.3);
        if (dm.widthPixels > dm.heightPixels) {
            dlgWidth = (int) (dm.heightPixels * 0.9);
            dlgHeight = (int)(dm.widthPixels * 0.3);
        }
        firstTextTv = viewDialog.findViewById(R.id.first_content);
        secondTextTv = viewDialog.findViewById(R.id.second_content);
        cancel = (TextView) viewDialog.findViewById(R.id.cancel_btn);
        confirm = (TextView) viewDialog.findViewById(R.id.confirm_btn);
        firstTextTv.setText(firstText);
        secondTextTv.setText(secondText);
        // Type 0 also hides the divider line and adds no extra height further down.
        if (type ==0) {//只有一个按钮
            cancel.setVisibility(View.GONE);
            viewDialog.findViewById(R.id.line).setVisibility(View.GONE);
        }
        confirm.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int confirmHeight = confirm.getMeasuredHeight();
        if (type == 1 || type == 2) {
            dlgHeight += confirmHeight * 1.5;
        } else if (type == 3) {
            dlgHeight += confirmHeight * 3;
        }
        setContentView(viewDialog, new ViewGroup.LayoutParams(dlgWidth, dlgHeight));
        initListen();
    }

    private void initListen() {
        // isCancel is set first so the callbacks can read it; then onCancel, the VCallBack and the
        // Callback run, each listener only when set, and finally dismiss, which may post to
        // uiHandler.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                onCancel();
                if (cancleCallBack != null){
                    cancleCallBack.callBack(null);
                }
                if(callback!=null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setConfirmBtnText(String text) {
        confirm.setText(text);
    }
    public void setCancelBtnText(String text) {
        cancel.setText(text);
    }

    public void setTileText(String text) {
        title.setVisibility(View.VISIBLE);
        title.setText(text);
    }

    public void setHintText(String text) {
        hint.setVisibility(View.VISIBLE);
        hint.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Empty hook for subclasses, called on cancel-button clicks only.
     */
    public void onCancel() {}

    public void updateContentText(String text) {
        // Always queued through uiHandler, even from the main thread, so the text updates on a
        // later loop turn; only the single-text layout has a text view to update.
        Message msg = uiHandler.obtainMessage(UPATE_TEXT, text);
        uiHandler.sendMessage(msg);
    }

    public void setCancelButtonEnable(boolean enable) {
        Message msg = uiHandler.obtainMessage(UPATE_BUTTON, enable);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void dismiss() {
        // On the main thread this dismisses at once; elsewhere it posts DISMISS_DLG to uiHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.dismiss();
        } else {
            Message msg = uiHandler.obtainMessage(DISMISS_DLG);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog("waiting_cancel_dlg");
            super.show();
        } else {
            Message msg = uiHandler.obtainMessage(SHOW_DLG);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // isBackCancel comes from VDialog. When it is true, the back key fires only the VCallBack
        // and dismisses, leaving isCancel false and skipping onCancel and the Callback; when
        // false, the press is ignored, since the super method is never called.
        if (isBackCancel) {
            if (cancleCallBack != null){
                cancleCallBack.callBack(null);
            }
            dismiss();
            return;
        }
    }

    @Override
    public void show(int timeout) {
        // The timeout is handed to VDialog's show(int); off the main thread it travels in arg1 of
        // SHOW_TIME_DLG.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog("waiting_cancel_dlg");
            super.show(timeout);
        } else {
            Message msg = uiHandler.obtainMessage(SHOW_TIME_DLG);
            msg.arg1 = timeout;
            uiHandler.sendMessage(msg);
        }
    }

}
