/*
 * Shows a progress dialog with a message and an optional gray background, built on the dialog base
 * class with its own layout. The static helpers share one instance under a fixed id. Lookup goes
 * through the base class registry, which gets an entry only once the dialog is shown, and a lock
 * serialises create, update and dismiss.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * @ClassName: WaitingDialog
 */
public class WaitingDialog extends VDialog{
    private TextView text;
    private View rootView;
    private View bar;
    private int width ;
    private int height ;
    /**互斥锁*/
    private static final Object lock = new Object();

    public WaitingDialog(Context context,String id,String text) {
      this(context,id,text,false);
    }

    public WaitingDialog(Context context,String id,String text, boolean isGrayBg) {
        super(context,id);
        initSize(context);
        // Because the content is set directly, the base class treats this as a custom view, so its
        // title, text and button setters are refused.
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_dialog_waiting_dlg, null);
        if (isGrayBg) {
            rootView.setBackgroundResource(R.drawable.wait_progress_gray_bg);
        }
        setContentView(rootView, new ViewGroup.LayoutParams(width, height));
        // findViewById searches the dialog's content, so these lookups must follow setContentView.
        this.text = (TextView) findViewById(R.id.waitting_text);
        this.bar = findViewById(R.id.wait_progress);
        updateText(text);
    }

    private void initSize(Context context) {
        int mMaxWidth = 0;
        int mMaxHeight = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mMaxWidth = -2;
        mMaxHeight = -2;
        width = mMaxWidth;
        height = mMaxHeight;
    }
    
    public void updateText(String text){
    	String str = "";
    	// When StringUtils.isEmpty reports the text as empty, an empty string is shown instead.
    	if (!StringUtils.isEmpty(text)) {
    		str = text;
    	}
    	this.text.setText(str);
    }
    
    public void setProgressBarVisible(boolean isVisible) {
        if (isVisible) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }
    }
    
    public static WaitingDialog createGeneralDialog(Context context,String info) {
    	return createGeneralDialog(context, info, false);
    }

    public static WaitingDialog createGeneralDialog(Context context,String info, boolean isGrayBg) {
    	synchronized (lock) {
    		// Reuses the registered instance if one is showing and only updates its text, so
    		// isGrayBg applies only to a new instance; until a new one is shown, each call builds
    		// another.
    		VDialog dialog=getDialog();
    		WaitingDialog waitingDialog = null;
    		if (dialog == null) {
    			waitingDialog = new WaitingDialog(context, "general_waiting_dlg", info, isGrayBg);
    		}else{
    			// Assumes that whatever is registered under this id is a WaitingDialog.
    			waitingDialog = (WaitingDialog) dialog;
    		}
    		waitingDialog.updateText(info);
    		return waitingDialog;
		}
    }

    public static void updateGeneralDialogText(String text) {
    	synchronized (lock) {
    		WaitingDialog dlg = (WaitingDialog) getDialog();
    		if (dlg == null) {
    			return;
    		}
    		
    		dlg.updateText(text);
		}
    }
    
    public static void dismissGeneralDialog() {
    	synchronized (lock) {
    		VDialog dialog=getDialog();
    		if (null != dialog) {
				dialog.dismiss();
			}
		}
	 }
    private static VDialog getDialog(){
    	return VDialog.getDialog("general_waiting_dlg");
    }
}
