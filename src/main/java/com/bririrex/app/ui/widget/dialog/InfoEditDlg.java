/*
 * Shows a dialog with one text field capped at 80 characters, a live remaining-count label, and
 * cancel and confirm buttons; confirm is enabled only while the field is non-empty. Each
 * constructor inflates the layout and wires the views, then initListener adds the length filter
 * and the watcher. show, show(int) and dismiss act directly on the main thread and otherwise post
 * a message to uiHandler, which repeats the same steps; the two updater methods always post.
 * Cancel sets isCancel, calls the onCancel hook and dismisses, while the confirm action comes from
 * setConfirmListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 信息编辑窗
 */
public class InfoEditDlg extends VDialog {
    private static final int UPATE_TEXT = 0;
    private static final int UPATE_BUTTON = 1;
    private static final int DISMISS_DLG = 2;
    private static final int SHOW_DLG = 3;
    private static final int SHOW_TIME_DLG = 4;
    private TextView cancel, confirm;
    private EditText text;
    private TextView textNum;
    private TextView title;
    private TextView hint;
    /**
     * Maximum character count, used both as the input filter length and as the denominator of the
     * counter label; for example, 25 typed characters show as 55/80.
     */
    public static final int WORD_DESC = 80;
    private int dlgWidth,dlgHeight;
    private DisplayMetrics dm;
    private boolean isCancel;
    private String wordHintFormat;

    /**
     * When true, show() opens the soft keyboard 200 ms after the dialog appears; only the
     * six-argument constructor sets it.
     */
    private boolean isAutoPopInputMethod = false;


    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs the dialog and handles the posted messages there; any exception thrown while
     * handling a message is caught and dropped.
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
                        hideInputMethod();
                        // Calls the VDialog dismiss directly, bypassing this class's override,
                        // since the keyboard was already hidden just above.
                        InfoEditDlg.super.dismiss();
                        break;
                    case SHOW_DLG:
                        dismissDialog("waiting_cancel_dlg");
                        InfoEditDlg.super.show();
                        if (isAutoPopInputMethod) {
                            showInputMethodDelay();
                        }
                        break;
                    case SHOW_TIME_DLG:
                        dismissDialog("waiting_cancel_dlg");
                        // arg1 carries the timeout that was passed to show(int).
                        InfoEditDlg.super.show(msg.arg1);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
            }
        };
    };

    public InfoEditDlg(Context context, String text, int width, int height) {
        super(context, "waiting_cancel_dlg");
        dlgWidth = width;
        dlgHeight = height;
        dm = context.getResources().getDisplayMetrics();
        setContentView(View.inflate(context, R.layout.info_edit_dialog, null), new ViewGroup.LayoutParams(dlgWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel = (TextView) findViewById(R.id.cancel_btn);
        confirm = (TextView) findViewById(R.id.confirm_btn);
        this.text = (EditText) findViewById(R.id.info_text);
        this.text.setText(text);
        textNum = (TextView) findViewById(R.id.info_word_num_text);
        wordHintFormat = getContext().getString(R.string.comm_word_num_hint);
        // The counter starts at 80/80 whatever the initial text is, because the watcher that
        // recomputes it is only added afterwards in initListener.
        textNum.setText(MessageFormat.format(wordHintFormat, (InfoEditDlg.WORD_DESC) + "/" + InfoEditDlg.WORD_DESC)); // 默认80字描述
        initListener();
    }

    public InfoEditDlg(Context context, String text, int width, int height, boolean confirmIsEnabled) {
        super(context, "waiting_cancel_dlg");
        dlgWidth = width;
        dlgHeight = height;
        dm = context.getResources().getDisplayMetrics();
        setContentView(View.inflate(context, R.layout.info_edit_dialog, null), new ViewGroup.LayoutParams(dlgWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel = (TextView) findViewById(R.id.cancel_btn);
        confirm = (TextView) findViewById(R.id.confirm_btn);
        this.text = (EditText) findViewById(R.id.info_text);
        // Inverted: passing true disables confirm until the watcher re-enables it on the next edit
        // that leaves the text non-empty.
        confirm.setEnabled(!confirmIsEnabled);
        this.text.setText(text);
        this.text.setMovementMethod(ScrollingMovementMethod.getInstance());
        textNum = (TextView) findViewById(R.id.info_word_num_text);
        wordHintFormat = getContext().getString(R.string.comm_word_num_hint);
        textNum.setText(MessageFormat.format(wordHintFormat, (InfoEditDlg.WORD_DESC) + "/" + InfoEditDlg.WORD_DESC)); // 默认80字描述
        initListener();
    }

    /**
     * @param confirmIsEnabled 为true时确认按钮初始不可用
     * @param isAutoPopInputMethod 是否自动弹出输入法
     */
    public InfoEditDlg(Context context, String text, int width, int height, boolean confirmIsEnabled, boolean isAutoPopInputMethod) {
        super(context, "waiting_cancel_dlg");
        dlgWidth = width;
        dlgHeight = height;
        dm = context.getResources().getDisplayMetrics();
        setContentView(View.inflate(context, R.layout.info_edit_dialog, null), new ViewGroup.LayoutParams(dlgWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel = (TextView) findViewById(R.id.cancel_btn);
        confirm = (TextView) findViewById(R.id.confirm_btn);
        this.text = (EditText) findViewById(R.id.info_text);
        confirm.setEnabled(!confirmIsEnabled);

        this.isAutoPopInputMethod=isAutoPopInputMethod;

        this.text.setText(text);
        this.text.setMovementMethod(ScrollingMovementMethod.getInstance());
        textNum = (TextView) findViewById(R.id.info_word_num_text);
        wordHintFormat = getContext().getString(R.string.comm_word_num_hint);
        textNum.setText(MessageFormat.format(wordHintFormat, (InfoEditDlg.WORD_DESC) + "/" + InfoEditDlg.WORD_DESC)); // 默认80字描述
        initListener();
    }

    /**
     * Runs after the initial text is set, so neither the length filter nor the watcher sees that
     * text; only later edits are limited and counted.
     */
    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                onCancel();
                dismiss();
            }
        });
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(WORD_DESC)});
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining characters: with 12 characters entered, the format receives
                // 68/80.
                textNum.setText(MessageFormat.format(wordHintFormat, (WORD_DESC - s.length()) + "/" + WORD_DESC)); // 默认80字描述
                // Confirm is enabled and given the theme color for any non-empty text, including
                // whitespace only, even though getText trims; clearing the field greys it out and
                // disables it.
                if (s.length() > 0) {
                    confirm.setTextColor(context.getResources().getColor(R.color.comm_theme_color));
                    confirm.setEnabled(true);
                } else {
                    confirm.setTextColor(context.getResources().getColor(R.color.gray_80));
                    confirm.setEnabled(false);
                }
            }
        });
    }

    public String getText() {
        // Trimmed, so surrounding whitespace is dropped, and a field holding only spaces returns
        // an empty string.
        return text.getText().toString().trim();
    }

    public void setHint(String hint) {
        if (StringUtils.isEmpty(hint)) {
            this.text.setHint("");
        } else {
            this.text.setHint(hint);
        }
    }

    public EditText getEditTextView() {
        return this.text;
    }

    public void setConfirmBtnText(String text) {
        confirm.setText(text);
    }
    public void setCancelBtnText(String text) {
        cancel.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Empty hook that cancel-button clicks call before dismissal; subclasses may override it, and
     * isCancel is already true when it runs.
     */
    public void onCancel() {}

    public void updateContentText(String text) {
        // Posts through uiHandler even on the main thread, so the text changes on a later loop
        // turn rather than at once.
        Message msg = uiHandler.obtainMessage(UPATE_TEXT, text);
        uiHandler.sendMessage(msg);
    }

    public void setCancelButtonEnable(boolean enable) {
        Message msg = uiHandler.obtainMessage(UPATE_BUTTON, enable);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void dismiss() {
        // On the main thread the keyboard is hidden and the dialog dismissed at once; elsewhere
        // DISMISS_DLG repeats both steps on uiHandler's thread. Hiding first uses the field's
        // window token while the window still exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideInputMethod();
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
            if (isAutoPopInputMethod) {
                showInputMethodDelay();
            }
        } else {
            Message msg = uiHandler.obtainMessage(SHOW_DLG);
            uiHandler.sendMessage(msg);
        }
        // Moves the cursor to the end of the trimmed text: "ab " gives position 2, before the
        // trailing space. This runs on the calling thread even when the show itself was posted,
        // and any failure is logged rather than thrown.
        int length = 0;
        if (text.getText().toString().trim() != null && text.getText().toString().trim().length() > 0) {
            length = text.getText().toString().trim().length();
        }
        try {
            text.setSelection(length);
        } catch (Exception e) {
            VLog.e("VDialog",e);
        }
    }

    @Override
    public void show(int timeout) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog("waiting_cancel_dlg");
            super.show(timeout);
        } else {
            Message msg = uiHandler.obtainMessage(SHOW_TIME_DLG);
            msg.arg1 = timeout;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Toggles the soft keyboard through the system InputMethodManager rather than targeting a
     * particular view.
     */
    private void ShowInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void  hideInputMethod(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }

    /**
     * Runs the keyboard toggle 200 ms later on a new Timer's background thread, which gives the
     * dialog window time to appear first.
     */
    private void showInputMethodDelay() {
        //需要延迟弹起来
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //弹起输入法
                ShowInputMethod();
            }
        }, 200);
    }


}
