/*
 * Builds a dialog with big and small titles, a scrollable description, a hint, an explanatory
 * image and close, cancel and confirm buttons, all inflated once in the constructor from
 * dialog_simple_layout. The constructor works out a content size from the display metrics. When
 * HicarState.isHiCarMode is set, it instead takes the size from AdaptiveMgr's screen values
 * through initScreen and one of the adapt methods. It then attaches the root view at that size.
 * The setters fill in or reveal the views afterwards. Button clicks and the back key go to a
 * single listener field that either listener setter replaces.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.ui.hicar.AdaptiveMgr;

public class SimpleDialog extends VDialog implements View.OnClickListener {
    public TextView mTvSimpleDes;
    private TextView mTvSimpleHint;
    private TextView mTvSimpleTitleBig;
    private TextView mTvSimpleTitleSmall;
    private ImageView mIvSimpleExplainImage;
    private TextView mBtnSimpleCancel;
    private TextView mBtnSimpleConfirm;
    private ImageView mBtnSimpleClose;
    private View mRootView;
    private Context           mContext;
    /**
     * width and height hold the pending content size in pixels: the constructor computes them,
     * initScreen and the adapt methods may overwrite them, and setViewLayoutParams then applies
     * them.
     */
    private int width;
    private int height;
    /**
     * Looked up only when isHiCarMode is set, so it stays null otherwise; only the adapt methods
     * use it.
     */
    private LinearLayout btnLayout;
    private View lineView;
    
    public SimpleDialog(Context context) {
        super(context,"Simple_Dialog");
        mContext = context;
        // Inflated with a null parent, so the LayoutParams passed to setContentView in
        // setViewLayoutParams decide its size.
        mRootView = getLayoutInflater().inflate(R.layout.dialog_simple_layout, null);
        mBtnSimpleClose = (ImageView) mRootView.findViewById(R.id.btn_simple_dialog_close);
        mTvSimpleTitleBig = (TextView) mRootView.findViewById(R.id.tv_simple_dialog_title_big);
        mTvSimpleTitleSmall = (TextView) mRootView.findViewById(R.id.tv_simple_dialog_title_small);
        mTvSimpleDes = (TextView) mRootView.findViewById(R.id.tv_simple_dialog_des);
        mTvSimpleHint = (TextView) mRootView.findViewById(R.id.tv_simple_dialog_hint);
        mIvSimpleExplainImage = (ImageView) mRootView.findViewById(R.id.iv_simple_explain_image);
        mBtnSimpleCancel = (TextView) mRootView.findViewById(R.id.btn_simple_dialog_cancel);
        mBtnSimpleConfirm = (TextView) mRootView.findViewById(R.id.btn_simple_dialog_confirm);
        lineView = mRootView.findViewById(R.id.divider_line);
        
        mBtnSimpleClose.setOnClickListener(this);
        mBtnSimpleCancel.setOnClickListener(this);
        mBtnSimpleConfirm.setOnClickListener(this);

        // Lets the description scroll inside its own bounds; setDesScrollable can later block this
        // by consuming touches.
        mTvSimpleDes.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        // The box is 80% of the shorter side wide and 20% of the longer side high, so both
        // orientations give the same size: 1080x2400 portrait gives 864x480, and 2400x1080
        // landscape swaps the sides to get the same 864x480.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        width = (int) (dm.widthPixels * 0.8);
        height = (int) (dm.heightPixels * 0.2);
        if (dm.widthPixels > dm.heightPixels) {
            width = (int) (dm.heightPixels * 0.8);
            height = (int) (dm.widthPixels * 0.2);
        }
        // btnLayout must be found before initScreen because the adapt methods set its padding;
        // initScreen overwrites width and height, so it has to run before setViewLayoutParams
        // below.
        if (HicarState.isHiCarMode) {
            btnLayout = (LinearLayout) mRootView.findViewById(R.id.btn_layout);
            initScreen();
        }
        setViewLayoutParams(width, height);
    }
    
    /**
     * Replaces the content view with the root view at the given pixel size; callers can call it
     * again after construction to resize the dialog.
     */
    public void setViewLayoutParams(int width,int height) {
        setContentView(mRootView, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * 
     * 设置对话框描述内容
     */
    public void setSimpleDes(int desBig) {
        // Resolves the string resource through mContext.getString and delegates to the String
        // overload; the other int overloads below work the same way.
        setSimpleDes(mContext.getString(desBig));
    }
    
    /**
     * 
     * 设置对话框描述内容
     */
    public void setSimpleDes(String des) {
        mTvSimpleDes.setText(des);
    }

    /**
     * Unlike setSimpleDes, this also switches the description to normal weight at 15sp;
     * setSimpleDes does not restore the style, so later calls keep this look.
     */
    public void setSimpleDesSmall(String des){
        mTvSimpleDes.setText(des);
        mTvSimpleDes.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvSimpleDes.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
    }

    public void setSimpleHint(int des) {
        setSimpleHint(mContext.getString(des));
    }
    public void setSimpleHint(String des) {
        // Each call makes the hint visible; no method in this class hides it again, though
        // getSimpleHint exposes the view for that.
        mTvSimpleHint.setVisibility(View.VISIBLE);
        mTvSimpleHint.setText(des);
    }

    /**
     * 设置对话框标题
     * 
     */
    public void setSimpleTitleBig(@StringRes int title) {
        setSimpleTitleBig(mContext.getString(title));
    }
    
    /**
     * 设置对话框标题
     * 
     */
    public void setSimpleTitleBig(@NonNull String title) {
        // Setting a title always reveals its view, so a title only shows once one of these setters
        // has been called or the view is shown through its getter.
        mTvSimpleTitleBig.setVisibility(View.VISIBLE);
        mTvSimpleTitleBig.setText(title);
    }

    public void setSimpleTitleSmall(@StringRes int title) {
        setSimpleTitleSmall(mContext.getString(title));
    }

    public void setSimpleTitleSmall(@NonNull String title) {
        mTvSimpleTitleSmall.setVisibility(View.VISIBLE);
        mTvSimpleTitleSmall.setText(title);
    }

    public void setSimpleExplainImage(@DrawableRes int bigImage){
        mIvSimpleExplainImage.setVisibility(View.VISIBLE);
        mIvSimpleExplainImage.setImageResource(bigImage);
    }
    
    /**
     * 
     * 设置取消按钮文字
     */
    public void setSimpleCancelTxt(@StringRes int cancelText) {
        setSimpleCancelTxt(mContext.getString(cancelText));
    }
    
    /**
     * 
     * 设置取消按钮文字
     */
    public void setSimpleCancelTxt(@NonNull String cancelText) {
        mBtnSimpleCancel.setText(cancelText);
    }

    /**
     * 
     * 设置确认按钮文字
     */
    public void setSimpleConfirmTxt(@StringRes int cancelText) {
        setSimpleConfirmTxt(mContext.getString(cancelText));
    }
    
    /**
     * 
     * 设置确认按钮文字
     */
    public void setSimpleConfirmTxt(String cancelText) {
        mBtnSimpleConfirm.setText(cancelText);
    }
    
    /**
     * Takes a colour int for setTextColor, not a colour resource id.
     */
    public void setSimpleConfirmColor(int color) {
    	mBtnSimpleConfirm.setTextColor(color);
    }
	/**
	 * 
	 * 设置关闭按钮可见性
	 */
	public void setSimpleCloseVisible(boolean isVisible) {
		mBtnSimpleClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

    /**
     * 
     * 设置取消按钮可见性
     */
    public void setSimpleCancelVisible(boolean isVisible) {
        mBtnSimpleCancel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The divider goes with the cancel button, so hiding cancel also removes the separator
        // next to confirm.
        lineView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 
     * 设置确认按钮可见性
     */
    public void setSimpleConfirmVisible(boolean isVisible) {
        mBtnSimpleConfirm.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置详情可滑动
     * */
    public void setDesScrollable(final boolean canScroll) {
    	// When scrolling is on, fading is off so the scrollbar stays shown, and the listener
    	// returns false so touches reach the movement method. When it is off, the listener returns
    	// true and consumes every touch, so the text cannot be dragged.
    	mTvSimpleDes.setScrollbarFadingEnabled(!canScroll);
    	mTvSimpleDes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !canScroll;  
            }
        });
    }
    
    /**
     * 
     * 返回键点击回调
     */
    @Override
	public void onBackPressed() {
		// The super call runs first; the back hook is then called only if the stored listener is
		// an OnSimpleDialogWithBackClickListener, whichever setter stored it.
		super.onBackPressed();
		if (mOnSimpleDialogClickListener instanceof OnSimpleDialogWithBackClickListener) {
		    ((OnSimpleDialogWithBackClickListener)mOnSimpleDialogClickListener).onBackPressed();
        }
	}
    
    public TextView getSimpleDes() {
        return mTvSimpleDes;
    }

    public TextView getSimpleHint() {
        return mTvSimpleHint;
    }

    public TextView getSimpleTitleBig() {
        return mTvSimpleTitleBig;
    }

    public TextView getSimpleTitleSmall() {
        return mTvSimpleTitleSmall;
    }

    public ImageView getSimpleExplainImage(){
        return mIvSimpleExplainImage;
    }
    
    public TextView getSimpleCancelButton() {
        return mBtnSimpleCancel;
    }

    public TextView getSimpleConfirmButton() {
        return mBtnSimpleConfirm;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. With no listener set, clicks do nothing and the dialog stays
        // open, because dismissing is left to the listener.
        int id = view.getId();
        if (id == R.id.btn_simple_dialog_close) {
            if (mOnSimpleDialogClickListener != null) {
                mOnSimpleDialogClickListener.onClose(SimpleDialog.this);
            }
        } else if (id == R.id.btn_simple_dialog_cancel) {
            if (mOnSimpleDialogClickListener != null) {
                mOnSimpleDialogClickListener.onCancel(SimpleDialog.this);
            }
        } else if (id == R.id.btn_simple_dialog_confirm) {
            if (mOnSimpleDialogClickListener != null) {
                mOnSimpleDialogClickListener.onConfirm(SimpleDialog.this);
            }
        }
    }

    /**
     * Both setters write the same field, so the last call wins; passing null turns off all button
     * callbacks.
     */
    public void setSimpleDialogClickListener(OnSimpleDialogClickListener onSimpleDialogClickListener) {
        mOnSimpleDialogClickListener = onSimpleDialogClickListener;
    }

    public void setOnSimpleDialogWithBackClickListener(OnSimpleDialogWithBackClickListener onSimpleDialogClickListener) {
        mOnSimpleDialogClickListener = onSimpleDialogClickListener;
	}
    
    private OnSimpleDialogClickListener mOnSimpleDialogClickListener;
    
    public static interface OnSimpleDialogClickListener {
        void onClose(SimpleDialog dialog);
        void onCancel(SimpleDialog dialog);
        void onConfirm(SimpleDialog dialog);
    }
    
    /**
     * Default listener that dismisses on every button; subclass it and override only the callbacks
     * that need more.
     */
    public static class OnSimpleDialogClickListenerAdapter implements OnSimpleDialogClickListener {
        @Override
        public void onClose(SimpleDialog dialog) {
            dialog.dismiss();
        }
        @Override
        public void onCancel(SimpleDialog dialog) {
            dialog.dismiss();
        }
        @Override
        public void onConfirm(SimpleDialog dialog) {
            dialog.dismiss();
        }
    }
    
    /**
     * Same dismissing defaults, plus an empty onBackPressed hook that the dialog's own
     * onBackPressed calls after the super handling.
     */
    public static class OnSimpleDialogWithBackClickListener implements OnSimpleDialogClickListener {
        @Override
        public void onClose(SimpleDialog dialog) {
            dialog.dismiss();
        }
        @Override
        public void onCancel(SimpleDialog dialog) {
            dialog.dismiss();
        }
        @Override
        public void onConfirm(SimpleDialog dialog) {
            dialog.dismiss();
        }
        public void onBackPressed() {
            
        }
    }
    /**
     * 大屏幕适配部分
     * */
    private void initScreen(){
        // In landscape the box is half the screen width, with a third of that as height: 1920x1080
        // gives 960x320. In portrait it is 70% of the width, with half of that as height: 1080
        // wide gives 756x378. These values stay only if no aspect check below matches; the checks
        // run in order and the first match wins.
        if(AdaptiveMgr.getInstance().screen_w>AdaptiveMgr.getInstance().screen_h){//横屏判断
            width = AdaptiveMgr.getInstance().screen_w/2;
            height = width/3;
        }else{
            width = (int)(AdaptiveMgr.getInstance().screen_w*0.7);
            height = width/2;
        }
        if (AdaptiveMgr.getInstance().isScreen3_4()) {
            adapt3_4();
        }else if (AdaptiveMgr.getInstance().isScreen4_3()) {
            adapt4_3();
        }else if (AdaptiveMgr.getInstance().isScreen16_9()) {
            adapt16_9();
        }else if (AdaptiveMgr.getInstance().isScreen24_9()) {
            adapt24_9();
        }
    }

    private void adapt3_4(){
        // Every size here goes through AdaptiveMgr.getScaleheigth and is applied as raw pixels
        // (COMPLEX_UNIT_PX). The text therefore uses the same conversion as the dialog box.
        width = AdaptiveMgr.getInstance().getScaleheigth(692);
        height = AdaptiveMgr.getInstance().getScaleheigth(358);

        int dp48 = AdaptiveMgr.getInstance().getScaleheigth(40);
        mTvSimpleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);

        int padding = AdaptiveMgr.getInstance().getScaleheigth(54);
        int paddingBottom = AdaptiveMgr.getInstance().getScaleheigth(37);
        btnLayout.setPadding(padding,0,padding,paddingBottom);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleCancel,AdaptiveMgr.WRAP_CONTENT,82.0f);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleConfirm,AdaptiveMgr.WRAP_CONTENT,82.0f);
        AdaptiveMgr.setOldLinearParamsSite(lineView,26f,82f);

        // Edits the close button's existing params object in place; the values are read when the
        // root view is laid out after setContentView. The cast throws ClassCastException if those
        // params are not LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnSimpleClose.getLayoutParams();
        lp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
        lp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        lp.width = AdaptiveMgr.getInstance().getScaleheigth(34);
        lp.height = AdaptiveMgr.getInstance().getScaleheigth(34);

    }

    private void adapt4_3(){
        // Same as adapt3_4 except for a shorter height (308 against 358) and a close-button top
        // margin of 40 instead of 50.
        width = AdaptiveMgr.getInstance().getScaleheigth(692);
        height = AdaptiveMgr.getInstance().getScaleheigth(308);

        int dp48 = AdaptiveMgr.getInstance().getScaleheigth(40);
        mTvSimpleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);

        int padding = AdaptiveMgr.getInstance().getScaleheigth(54);
        int paddingBottom = AdaptiveMgr.getInstance().getScaleheigth(37);
        btnLayout.setPadding(padding,0,padding,paddingBottom);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleCancel,AdaptiveMgr.WRAP_CONTENT,82.0f);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleConfirm,AdaptiveMgr.WRAP_CONTENT,82.0f);
        AdaptiveMgr.setOldLinearParamsSite(lineView,26f,82f);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnSimpleClose.getLayoutParams();
        lp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
        lp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
        lp.width = AdaptiveMgr.getInstance().getScaleheigth(34);
        lp.height = AdaptiveMgr.getInstance().getScaleheigth(34);

    }

    private void adapt16_9(){
        // 16:9 uses a 1080x620 box, text size 70, padding of 72 on the sides and bottom, and
        // buttons and divider 160 high.
        width = AdaptiveMgr.getInstance().getScaleheigth(1080);
        height = AdaptiveMgr.getInstance().getScaleheigth(620);

        int dp48 = AdaptiveMgr.getInstance().getScaleheigth(70);
        mTvSimpleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);

        int padding = AdaptiveMgr.getInstance().getScaleheigth(72);
        btnLayout.setPadding(padding,0,padding,padding);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleCancel,AdaptiveMgr.WRAP_CONTENT,160.0f);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleConfirm,AdaptiveMgr.WRAP_CONTENT,160.0f);
        AdaptiveMgr.setOldLinearParamsSite(lineView,52f,160f);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnSimpleClose.getLayoutParams();
        lp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
        lp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        lp.width = AdaptiveMgr.getInstance().getScaleheigth(34);
        lp.height = AdaptiveMgr.getInstance().getScaleheigth(34);

    }

    private void adapt24_9(){
        // 24:9 uses a 1080x405 box and text size 48, with bottom padding half the 72 side padding
        // and buttons 108 high.
        width = AdaptiveMgr.getInstance().getScaleheigth(1080);
        height = AdaptiveMgr.getInstance().getScaleheigth(405);

        int dp48 = AdaptiveMgr.getInstance().getScaleheigth(48);
        mTvSimpleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);
        mBtnSimpleConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp48);

        int padding = AdaptiveMgr.getInstance().getScaleheigth(72);
        btnLayout.setPadding(padding,0,padding,padding/2);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleCancel,AdaptiveMgr.WRAP_CONTENT,108.0f);
        AdaptiveMgr.setOldLinearParamsSite(mBtnSimpleConfirm,AdaptiveMgr.WRAP_CONTENT,108.0f);
        AdaptiveMgr.setOldLinearParamsSite(lineView,48f,108f);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnSimpleClose.getLayoutParams();
        lp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
        lp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        lp.width = AdaptiveMgr.getInstance().getScaleheigth(34);
        lp.height = AdaptiveMgr.getInstance().getScaleheigth(34);


    }
}
