/*
 * Shows the same kind of tip, text plus a dismiss view, inflated from
 * dialog_simple_tip_live_layout. The constructor only sizes the content to 80% of the display
 * width with wrap height and leaves the window attributes as they are. It passes the same
 * "Simple_Tip_Dialog" tag to VDialog as SimpleTipDialog.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

public class SimpleTipDialogLive  extends VDialog{
    protected Context mContext;
    private View mRootView;
    private TextView mTvSimpleTipText;
    /**
     * Public so callers can set text or click handling directly; setTvDismiss only changes its
     * text.
     */
    public  TextView tvDismiss;


    public SimpleTipDialogLive(Context context) {
        super(context, "Simple_Tip_Dialog");
        mContext=context;
        mRootView = View.inflate(mContext, R.layout.dialog_simple_tip_live_layout, null);
        mTvSimpleTipText  = (TextView)mRootView.findViewById(R.id.tv_content);
        tvDismiss  = (TextView)mRootView.findViewById(R.id.tv_dismiss);
        // For example, a display 1080 pixels wide gives a content width of 864.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        setViewLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setViewLayoutParams(int width,int height) {
        setContentView(mRootView, new ViewGroup.LayoutParams(width, height));
    }
    /**
     * Sizes the content as SimpleTipDialog.setLandscapeView does, but with centre gravity, so the
     * 16dp lp.y shifts the window from the centre rather than up from the bottom.
     */
    public void setLandscapeView() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.9);
        int height = (int) (dm.heightPixels * 0.0);
        if (dm.widthPixels > dm.heightPixels) {
            width = (int) (dm.heightPixels * 0.9);
            height = (int) (dm.widthPixels * 0.2);
        }
        setContentView(mRootView, new ViewGroup.LayoutParams(width, height));
        Window window=getWindow();
        if(window!=null){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = DisplayUtils.dip2px(mContext, 16);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Resolves the resource through mContext.getString before setting the text.
     */
    public void setSimpleTipText(int desBig) {
        setSimpleTipText(mContext.getString(desBig));
    }

    public void setSimpleTipText(String des) {
        mTvSimpleTipText.setText(des);
    }
    @Override
    public void show() {
        super.show();
    }

    public void setTvDismiss(String showDestext) {
        tvDismiss.setText(showDestext);
    }
}
