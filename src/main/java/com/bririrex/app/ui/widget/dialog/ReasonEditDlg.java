/*
 * Collects a reason either by picking one entry from a list or by typing free text of at most
 * WORD_DESC characters. currentSelectIndex records which source is active: an index into reasons,
 * or INVALID_INDEX while typed text is used. A list click sets the index and clears the text,
 * touching the edit field resets the index, and getReason returns whichever source is active. The
 * confirm button's enabled state and colour follow that same state. Show, dismiss, text and button
 * updates requested off the main thread are posted to uiHandler.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.text.MessageFormat;
import java.util.List;

public class ReasonEditDlg extends VDialog {
    /**
     * These are message codes dispatched in uiHandler.handleMessage.
     */
    private static final int UPATE_TEXT = 0;
    private static final int UPATE_BUTTON = 1;
    private static final int DISMISS_DLG = 2;
    private static final int SHOW_DLG = 3;
    private static final int SHOW_TIME_DLG = 4;
    /**
     * INVALID_INDEX (-1) means no list row is chosen, so the typed text is the reason.
     */
    private static int INVALID_INDEX = -1;

    private TextView title;
    private TextView cancel;
    private TextView confirm;
    private TextView hint;
    private EditText text;
    private TextView textNum;
    private ListView reasonListView;

    private int currentSelectIndex = INVALID_INDEX;
    private ReasonAdapter reasonAdapter;
    private List<String> reasons;

    /**
     * WORD_DESC is the maximum text length, enforced by the LengthFilter and shown as the
     * remaining-count denominator.
     */
    public static final int WORD_DESC = 80;
    private String wordHintFormat;
    private int dlgWidth;
    private int dlgHeight;
    private DisplayMetrics dm;

    private boolean isCancel = false;

    /**
     * w becomes the dialog width, and the height wraps the content.
     */
    public ReasonEditDlg(Context context, String titleStr, int w, int h, List<String> reasons) {
        super(context, "waiting_cancel_dlg");

        dlgWidth = w;
        dlgHeight = h;
        this.reasons = reasons;
        dm = context.getResources().getDisplayMetrics();

        // The content view must be set before the findViewById calls below, because they search
        // it.
        setContentView(View.inflate(context, R.layout.reason_edit_dialog, null), new ViewGroup.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = (TextView)findViewById(androidx.media.R.id.title);
        // An empty titleStr keeps whatever title the layout defines.
        if (!StringUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }
        cancel = (TextView)findViewById(R.id.cancel_btn);
        confirm = (TextView)findViewById(R.id.confirm_btn);
        text = (EditText)findViewById(R.id.info_text);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        textNum = (TextView)findViewById(R.id.info_word_num_text);
        wordHintFormat = getContext().getString(R.string.comm_word_num_hint);
        // The counter shows remaining/maximum, starting at 80/80.
        textNum.setText(MessageFormat.format(wordHintFormat, "" + WORD_DESC + "/" + WORD_DESC));
        reasonListView = (ListView)findViewById(R.id.reason_list);
        reasonAdapter = new ReasonAdapter();
        reasonListView.setAdapter(reasonAdapter);

        // This must run after setAdapter, because it returns early when the list has no adapter.
        setListViewHeightBasedOnChildren(reasonListView);
        initListener();
    }

    private void initListener(){
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isCancel = true;
                onCancel();
                ReasonEditDlg.this.dismiss();
            }
        });

        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(WORD_DESC)});

        // Confirm stays disabled until either text is typed or a row is chosen.
        confirm.setEnabled(false);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows characters left; typing 15 characters gives "65/80".
                textNum.setText(MessageFormat.format(wordHintFormat, ""+ (WORD_DESC - editable.length()) + "/" + WORD_DESC));
                // With no row chosen, confirm is usable only for non-empty text. When a row is
                // chosen it stays enabled, which matters because a list click calls setText("")
                // and lands here with the index already set.
                if (currentSelectIndex == INVALID_INDEX) {
                    if (editable.length() > 0){
                        confirm.setTextColor(context.getResources().getColor(R.color.comm_theme_color));
                        confirm.setEnabled(true);
                    } else {
                        confirm.setTextColor(context.getResources().getColor(R.color.gray_80));
                        confirm.setEnabled(false);
                    }
                } else {
                    confirm.setTextColor(context.getResources().getColor(R.color.comm_theme_color));
                    confirm.setEnabled(true);
                }
            }
        });

        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the field drops any list selection and disables confirm until text is
                // typed. Returning false lets the EditText still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentSelectIndex = INVALID_INDEX;
                    confirm.setTextColor(context.getResources().getColor(R.color.gray_80));
                    confirm.setEnabled(false);
                    reasonAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is set before setText(""), so the afterTextChanged that setText
                // triggers keeps confirm enabled.
                currentSelectIndex = i;
                confirm.setTextColor(context.getResources().getColor(R.color.comm_theme_color));
                confirm.setEnabled(true);
                text.clearFocus();
                text.setText("");
                reasonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fixes the list height to fit every row, so the list does not scroll inside the dialog. The
     * height is the item height times count plus one divider between each pair; for example, 3
     * rows of 48px with 1px dividers give 144 + 2 = 146.
     */
    public void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = (int)(context.getResources().getDimensionPixelSize(R.dimen.reason_list_item_height) * listAdapter.getCount());
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        VLog.v("VDialog", "totalHeight = " + params.height);
        lv.setLayoutParams(params);
    }

    /**
     * getText returns the trimmed typed text even while a list row is selected.
     */
    public String getText(){
        return text.getText().toString().trim();
    }

    /**
     * getReason returns the typed text while no row is selected, otherwise the chosen entry from
     * reasons.
     */
    public String getReason(){
        if (currentSelectIndex == INVALID_INDEX) {
            return text.getText().toString().trim();
        } else {
            return  reasons.get(currentSelectIndex);
        }
    }

    public void setHint(String str) {
        if(StringUtils.isEmpty(str)){
            text.setHint("");
        }else{
            text.setHint(str);
        }
    }

    public EditText getEditTextView(){
        return text;
    }

    public void setConfirmBtnText(String str) {
        confirm.setText(str);
    }

    public void setCancelBtnText(String str) {
        cancel.setText(str);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        confirm.setOnClickListener(onClickListener);
    }


    /**
     * This is an empty hook called by the cancel button before dismissing, so subclasses can react
     * to cancellation.
     */
    public void onCancel(){}

    /**
     * isCancel becomes true only through the cancel button and is never reset.
     */
    public boolean isCancel(){
        return isCancel;
    }

    /**
     * updateContentText posts even from the main thread, so the text changes on a later loop pass,
     * not before this returns.
     */
    public void updateContentText(String contentText){
        Message msg = uiHandler.obtainMessage(UPATE_TEXT, contentText);
        uiHandler.sendMessage(msg);
    }

    /**
     * This changes clickability, not the enabled state, so the button's appearance does not
     * change.
     */
    public void setCancelButtonEnable(boolean enable){
        Message msg = uiHandler.obtainMessage(UPATE_BUTTON, enable);
        uiHandler.sendMessage(msg);
    }

    /**
     * On the main thread the dialog closes immediately; otherwise the close is queued to
     * uiHandler.
     */
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()){
            super.dismiss();
        }else{
            Message msg = uiHandler.obtainMessage(DISMISS_DLG);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()){
            dismissDialog("waiting_cancel_dlg");
            super.show();
        }else{
            Message msg = uiHandler.obtainMessage(SHOW_DLG);
            uiHandler.sendMessage(msg);
        }

        int len;
        if (text.getText().toString().trim() != null && text.getText().toString().trim().length() > 0) {
            len = text.getText().toString().trim().length();
        } else {
            len = 0;
        }
        try {
            text.setSelection(len);
        } catch (Exception exception) {
            VLog.e("VDialog", exception);
        }
    }

    @Override
    public void show(int timeOut){
        if (Looper.myLooper() == Looper.getMainLooper()){
            dismissDialog("waiting_cancel_dlg");
            super.show(timeOut);
        }else{
            Message msg = uiHandler.obtainMessage(SHOW_TIME_DLG);
            msg.arg1 = timeOut;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * The ReasonEditDlg.super calls reach the parent's show and dismiss directly, so they do not
     * re-enter the overrides that would post again. Any exception thrown while handling a message
     * is swallowed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case UPATE_TEXT:
                        text.setText((String)msg.obj);
                        break;
                    case DISMISS_DLG:
                        ReasonEditDlg.super.dismiss();
                        break;
                    case SHOW_DLG:
                        dismissDialog("waiting_cancel_dlg");
                        ReasonEditDlg.super.show();
                        break;
                    case SHOW_TIME_DLG:
                        dismissDialog("waiting_cancel_dlg");
                        ReasonEditDlg.super.show(msg.arg1);
                        break;
                    case UPATE_BUTTON:
                        cancel.setClickable((Boolean)msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * A ViewHolder is cached in each row view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder{
        public int posstion;
        public TextView reasonTv;
        public ImageView selectBtn;
    }

    /**
     * The adapter reads reasons live; a null list gives zero rows and an empty string item.
     */
    class ReasonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reasons == null ? 0 : reasons.size();
        }

        @Override
        public String getItem(int i) {
            return reasons == null ? "" : reasons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int posstion, View convertView, ViewGroup viewGroup) {
            View resultView = null;
            ViewHolder holder = null;
            // Only a new row inflates the layout; a recycled convertView reuses the holder stored
            // in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                resultView = View.inflate(context, R.layout.reason_list_item, null);
                holder.selectBtn = (ImageView) resultView.findViewById(R.id.reason_select_iv);
                holder.reasonTv = (TextView) resultView.findViewById(R.id.reason_text);
                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (ViewHolder) resultView.getTag();
            }

            holder.posstion = posstion;
            upDateHold(holder);
            return resultView;
        }

        /**
         * upDateHold sets the row text from reasons at the holder's stored position.
         */
        private void upDateHold(ViewHolder holder) {
            int posstion = holder.posstion;
            int selectIdx = currentSelectIndex;
            holder.reasonTv.setText(getItem(holder.posstion));
            holder.selectBtn.setSelected(posstion == selectIdx);
        }
    }

}
