/*
 * Shows a single text message with a dismiss text view, inflated from dialog_simple_tip_layout.
 * The constructor makes the window full width with wrap height, no title and zero decor padding.
 * The window is anchored to the bottom, or centred when DisplayUtils.isFoldingScreen is true.
 * setLandscapeView can later resize the content and pin it near the bottom.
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

public class SimpleTipDialog  extends VDialog{
    protected Context mContext;
    private View mRootView;
    private int   dlgWidth;
    /**
     * Public so callers can attach their own click handling; no listener is set on it here.
     */
    public  TextView tvDismiss;
    private TextView mTvSimpleTipText;


    public SimpleTipDialog(Context context) {
        super(context, "Simple_Tip_Dialog");
        mContext=context;
        mRootView = View.inflate(mContext, R.layout.dialog_simple_tip_layout, null);
        mTvSimpleTipText  = (TextView)mRootView.findViewById(R.id.tv_content);
        tvDismiss  = (TextView)mRootView.findViewById(R.id.tv_dismiss);


        DisplayUtils.updateBottomDialogWidth(mRootView, mContext);
        int colWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Full display width in pixels, matching the MATCH_PARENT window width set below.
        dlgWidth = (int) (colWidth * 1f);
        Window mWindow = getWindow();
        // Android requires requestFeature before any content is added, so this must stay ahead of
        // setViewLayoutParams.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = (DisplayUtils.isFoldingScreen(mContext) ? Gravity.CENTER : Gravity.BOTTOM);
        mWindow.setAttributes(layoutParams);
        setViewLayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setViewLayoutParams(int width,int height) {
        setContentView(mRootView, new ViewGroup.LayoutParams(width, height));
    }
    /**
     * In landscape the width becomes 90% of the shorter side and the height 20% of the longer, so
     * 2400x1080 gives 972x480. The window then sits at the bottom, raised 16dp through lp.y.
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
            window.setGravity(Gravity.BOTTOM);
        }
    }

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
