/*
 * A progress dialog for a file operation, with a title, a progress bar, a description and a close
 * control. Its content size is a share of the display width, or in HiCar mode a set of scaled
 * design sizes chosen by screen aspect ratio. The fields width and height are shared state: the
 * constructor, initScreen, the adapt methods and showCancelBtn all write them, and
 * setViewLayoutParams applies them. An optional timer dismisses the dialog after mDismissTimeOut
 * seconds, and the close icon and the HiCar cancel button both dismiss the dialog and then fire
 * the close callback.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.ui.hicar.AdaptiveMgr;
import com.bririrex.app.ui.util.DisplayUtils;

import java.util.TimerTask;

public class FileOperateProgressDialog extends VDialog {

    private View                       mRootView;
    private ImageView                  mBtnClose;
    private TextView                   mProgressTitle;
    private ProgressBar                mProgressBar;
    private TextView                   mProgressDes;
    /**
     * Cached copy of the bar's maximum, kept in step by setMax so getMax needs no view access.
     */
    private int                        mMax        = 100;
    private int                        mProgress;
    /**
     * Passed as is to the base class show(int) by showTimeOut.
     */
    private int                        mShowTimeOut    = 90;
    /**
     * Seconds before a dismissTimeOut call closes the dialog; DismissTimer multiplies it by 1000.
     */
    private int                        mDismissTimeOut = 1;
    /**
     * Fired with null after a tap on the close icon or the HiCar cancel button dismisses the
     * dialog; it is not fired by the timer.
     */
    private VCallBack                  mCallback;

    /**
     * At most one pending auto-dismiss timer, because createTimer cancels the previous one first.
     */
    private DismissTimer               mTimer;
    private TextView                   cancelBtn;
    /**
     * Content width and height in pixels, applied through setViewLayoutParams; showCancelBtn
     * reuses width and rewrites height after construction.
     */
    private int width;
    private int height;
    protected Context mContext;

    /**
     * When needDrawableGray is true, the root view gets the gray background in place of the
     * layout's own.
     */
    public FileOperateProgressDialog(Context context, boolean needDrawableGray) {
        super(context, "File_Operate_Progress_Dialog");
        mContext = context;
        mRootView = this.getLayoutInflater().inflate(R.layout.dialog_progress_operate_layout, null);
        if (needDrawableGray) {
            mRootView.findViewById(R.id.root).setBackgroundResource(R.drawable.wait_progress_gray_bg);
        }
        mBtnClose = (ImageView) mRootView.findViewById(R.id.btn_close_dialog);
        mProgressTitle = (TextView) mRootView.findViewById(R.id.progress_title);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mProgressDes = (TextView) mRootView.findViewById(R.id.progress_desc);
        cancelBtn = (TextView) mRootView.findViewById(R.id.cancel_btn);
        // The close icon is wired in every mode; in HiCar mode initScreen also gives cancelBtn the
        // same dismiss-then-callback action.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.callBack(null);
                }
            }
        });

        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; for example a 1920 px wide
        // landscape display gives width 960, and a 1080 px wide portrait display gives 756.
        DisplayMetrics dm = DisplayUtils.getDisplaySize(context);
        // 横屏，进度条占据屏幕的50%, 竖屏，进度条占据屏幕的70%
        if (context.getResources().getConfiguration().orientation == 2) {
            width = (int) (dm.widthPixels * 0.5F);
        } else {
            // 竖屏
            width = (int) (dm.widthPixels * 0.7);
        }
        // Outside HiCar mode the height wraps the content; initScreen replaces it with a fixed
        // value.
        height = WindowManager.LayoutParams.WRAP_CONTENT;
        //hicar mode
        if(HicarState.isHiCarMode){
            // Must run before setViewLayoutParams, because it overwrites width and height and
            // adjusts child layout params that the first layout pass should pick up.
            initScreen();
        }

        setViewLayoutParams(width,height);
    }

    public FileOperateProgressDialog(Context context) {
        this(context, false);
    }

    /*重新设置布局参数 */
    public void setViewLayoutParams(int width,int height){
        this.setContentView(mRootView, new ViewGroup.LayoutParams(width,height));
    }

    /**
     * Resolves the string resource id through mContext and delegates to the String overload.
     */
    public void setProgressTitle(int progress) {
        setProgressTitle(mContext.getString(progress));
    }

    public void setProgressTitle(String progress) {
        mProgressTitle.setText(progress);
    }

    public void setProgressDes(int des) {
        setProgressDes(mContext.getString(des));
    }

    public void setProgressDes(String des) {
        mProgressDes.setText(des);
    }

    public void setProgressDesGravity(int gravity) {
        mProgressDes.setGravity(gravity);
    }

    /**
     * Updates both the cached mMax and the bar, so getMax reflects the last value set here.
     */
    public void setMax(int max) {
        mMax = max;
        mProgressBar.setMax(max);
    }

    public int getMax() {
        return mMax;
    }

    public void setShowTimeOut(int time) {
        mShowTimeOut = time;
    }

    public void setDismissTimeOut(int time) {
        mDismissTimeOut = time;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        mProgressBar.setProgress(progress);
    }

    /**
     * Besides moving the bar, puts the percent text into the title view, replacing any title set
     * earlier.
     */
    public void setProgress(int progress, String percentStr) {
        mProgress = progress;
        mProgressBar.setProgress(progress);
        mProgressTitle.setText(percentStr);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Uses mShowTimeOut, which is 90 unless setShowTimeOut changed it.
     */
    public void showTimeOut() {
        super.show(mShowTimeOut);
    }

    public void dismissTimeOut() {
        dismissTimeOut(null);
    }

    /**
     * Starts or restarts the auto-dismiss countdown; with the default of 1 the dialog closes after
     * 1000 ms, and callBack, if not null, runs after dismiss.
     */
    public void dismissTimeOut(VCallBack callBack) {
        createTimer(mDismissTimeOut, callBack);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * HiCar mode uses the text cancel button in place of the icon, and showCancelBtn also resizes
     * the dialog; in that mode the icon's visibility is left unchanged here.
     */
    public void setCloseVisible(boolean show) {
        if(HicarState.isHiCarMode){
            showCancelBtn(show);
        }else{
            mBtnClose.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void changeViewsWhenFinish(int des) {
        changeViewsWhenFinish(mContext.getString(des));
    }

    /**
     * Switches the dialog to a finished state: both close controls are hidden, the title is
     * cleared and the description shows the result text; in HiCar mode hiding the cancel button
     * also shrinks the height.
     */
    public void changeViewsWhenFinish(String des) {
        mBtnClose.setVisibility(View.GONE);
        showCancelBtn(false);
        mProgressTitle.setText("");
        mProgressDes.setText(des);
    }

    public void setProgressTitleVisible(boolean show) {
        mProgressTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgressVisible(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgressDesVisible(boolean show) {
        mProgressDes.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCloseCallback(VCallBack callback) {
        mCallback = callback;
    }

    /**
     * Destroying first guarantees a single live timer, so repeated calls push the dismiss time
     * back instead of stacking dismissals.
     */
    private void createTimer(int time, VCallBack callBack) {
        destroyTimer();
        mTimer = new DismissTimer("dismiss_timer", callBack);
        mTimer.schedule(time);
    }

    private void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Holds its own callback, so each countdown reports to the caller that started it.
     */
    private final class DismissTimer extends VTimer {
        private VCallBack callBack;

        DismissTimer(String name, VCallBack callBack) {
            super(name);
            this.callBack = callBack;
        }

        /**
         * Time is given in seconds and converted to milliseconds; for example 3 schedules the task
         * 3000 ms later.
         */
        private void schedule(int time) {
            schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clears mTimer before dismissing, so a later createTimer does not cancel a
                    // timer that has already fired.
                    FileOperateProgressDialog.this.destroyTimer();
                    FileOperateProgressDialog.this.dismiss();
                    if (callBack != null) {
                        callBack.callBack(null);
                    }
                }
            }, time * 1000);
        }
    }

    /**
     * Runs only from the constructor in HiCar mode. It first sets default sizes from the
     * AdaptiveMgr screen size: in landscape, 1920 wide gives width 960 and height 320; in
     * portrait, 1080 wide gives width 756 and height 378. A matching aspect-ratio case then
     * overrides both values; if none matches, the defaults stay.
     */
    private void initScreen(){
        // In HiCar mode this text button plays the role of the close icon, with the same
        // dismiss-then-callback order.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.callBack(null);
                }
            }
        });
        // 横屏
        if(AdaptiveMgr.getInstance().screen_w > AdaptiveMgr.getInstance().screen_h) {
            width = AdaptiveMgr.getInstance().screen_w / 2;
            height = width / 3;
        } else {
            width = (int) (AdaptiveMgr.getInstance().screen_w * 0.7);
            height = width/2;
        }

        if(AdaptiveMgr.getInstance().isScreen3_4()){
            adapt3_4();
        }else if(AdaptiveMgr.getInstance().isScreen4_3()){
            adapt4_3();
        }else if(AdaptiveMgr.getInstance().isScreen16_9()){
            adapt16_9();
        }else if(AdaptiveMgr.getInstance().isScreen24_9()){
            adapt24_9();
        }
    }

    /**
     * Converts fixed design values to pixels through getScaleheigth and mutates the child layout
     * params in place; the changes take effect when the constructor applies the content view
     * afterwards.
     */
    private void adapt3_4(){
        width = AdaptiveMgr.getInstance().getScaleheigth(692);
        height = AdaptiveMgr.getInstance().getScaleheigth(363);
        int textSize = AdaptiveMgr.getInstance().getScaleheigth(38);
        mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mProgressTitle.getLayoutParams();
        layoutParams.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(54);

        // Casts assume the close icon sits in a RelativeLayout and the title, bar and description
        // in a LinearLayout; a layout change to other parents would throw ClassCastException here.
        RelativeLayout.LayoutParams closeP = (RelativeLayout.LayoutParams)mBtnClose.getLayoutParams();
        closeP.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(54);
        closeP.topMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        closeP.width = AdaptiveMgr.getInstance().getScaleheigth(34);
        closeP.height = AdaptiveMgr.getInstance().getScaleheigth(34);

        LinearLayout.LayoutParams progressBarParam = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
        progressBarParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(54);
        progressBarParam.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(54);
        progressBarParam.topMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
        progressBarParam.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
        progressBarParam.height = AdaptiveMgr.getInstance().getScaleheigth(9);
        mProgressDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams)mProgressDes.getLayoutParams();
        desParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(54);

        // The cancel button gets a design height of 82 with full width, plus scaled side and
        // bottom margins.
        RelativeLayout.LayoutParams cancel = AdaptiveMgr.setOldRelativeParamsSite(cancelBtn, AdaptiveMgr.MATCH_PARENT, 82);
        cancel.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
        cancel.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
        cancel.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
    }

    /**
     * Identical to adapt3_4 except for the progress bar bottom margin, which is a design value of
     * 80 here instead of 60.
     */
    private void adapt4_3(){
        width = AdaptiveMgr.getInstance().getScaleheigth(692);
        height = AdaptiveMgr.getInstance().getScaleheigth(363);
        int textSize = AdaptiveMgr.getInstance().getScaleheigth(38);
        mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mProgressTitle.getLayoutParams();
        layoutParams.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(54);

        RelativeLayout.LayoutParams closeP = (RelativeLayout.LayoutParams)mBtnClose.getLayoutParams();
        closeP.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(54);
        closeP.topMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        closeP.width = AdaptiveMgr.getInstance().getScaleheigth(34);
        closeP.height = AdaptiveMgr.getInstance().getScaleheigth(34);

        LinearLayout.LayoutParams progressBarParam = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
        progressBarParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(54);
        progressBarParam.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(54);
        progressBarParam.topMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
        progressBarParam.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(80);
        progressBarParam.height = AdaptiveMgr.getInstance().getScaleheigth(9);
        mProgressDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams)mProgressDes.getLayoutParams();
        desParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(54);

        RelativeLayout.LayoutParams cancel = AdaptiveMgr.setOldRelativeParamsSite(cancelBtn, AdaptiveMgr.MATCH_PARENT, 82);
        cancel.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
        cancel.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
        cancel.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
    }

    /**
     * Uses larger design values for wide screens: a 1080 by 700 dialog, text size 54, margins of
     * 80 and a cancel button height of 162.
     */
    private void adapt16_9(){
        width = AdaptiveMgr.getInstance().getScaleheigth(1080);
        height = AdaptiveMgr.getInstance().getScaleheigth(700);
        int textSize = AdaptiveMgr.getInstance().getScaleheigth(54);

        mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mProgressTitle.getLayoutParams();
        layoutParams.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(80);

        RelativeLayout.LayoutParams closeP = (RelativeLayout.LayoutParams)mBtnClose.getLayoutParams();
        closeP.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(80);
        closeP.topMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        closeP.width = AdaptiveMgr.getInstance().getScaleheigth(44);
        closeP.height = AdaptiveMgr.getInstance().getScaleheigth(44);

        LinearLayout.LayoutParams progressBarParam = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
        progressBarParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(80);
        progressBarParam.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(80);
        progressBarParam.topMargin = AdaptiveMgr.getInstance().getScaleheigth(62);
        progressBarParam.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(155);
        progressBarParam.height = AdaptiveMgr.getInstance().getScaleheigth(14);

        mProgressDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams)mProgressDes.getLayoutParams();
        desParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(80);

        RelativeLayout.LayoutParams cancel = AdaptiveMgr.setOldRelativeParamsSite(cancelBtn, AdaptiveMgr.MATCH_PARENT, 162);
        cancel.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(70);
        cancel.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
        cancel.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
    }

    /**
     * Unlike the other cases it also sets a left margin on the title, and it uses smaller close
     * icon offsets of 50 and 40.
     */
    private void adapt24_9(){
        width = AdaptiveMgr.getInstance().getScaleheigth(1080);
        height = AdaptiveMgr.getInstance().getScaleheigth(405);
        int textSize = AdaptiveMgr.getInstance().getScaleheigth(50);
        mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mProgressTitle.getLayoutParams();
        layoutParams.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(100);
        layoutParams.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(100);
        RelativeLayout.LayoutParams closeP = (RelativeLayout.LayoutParams)mBtnClose.getLayoutParams();
        closeP.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(50);
        closeP.topMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
        closeP.width = AdaptiveMgr.getInstance().getScaleheigth(40);
        closeP.height = AdaptiveMgr.getInstance().getScaleheigth(40);

        LinearLayout.LayoutParams progressBarParam = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
        progressBarParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(100);
        progressBarParam.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(100);
        progressBarParam.topMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
        progressBarParam.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(105);
        progressBarParam.height = AdaptiveMgr.getInstance().getScaleheigth(14);

        mProgressDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams desParam = (LinearLayout.LayoutParams)mProgressDes.getLayoutParams();
        desParam.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(100);

        // Cancel button design height 108, with the same side margins as the 16:9 case but a
        // smaller bottom margin.
        RelativeLayout.LayoutParams cancel = AdaptiveMgr.setOldRelativeParamsSite(cancelBtn, AdaptiveMgr.MATCH_PARENT, 108);
        cancel.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
        cancel.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
        cancel.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
    }

    /**
     * Outside HiCar mode it returns at once, so the non-HiCar layout is never resized here.
     */
    private void showCancelBtn(final boolean isVisible){
        if(!HicarState.isHiCarMode){
            return;
        }
        cancelBtn.setVisibility(isVisible?View.VISIBLE:View.GONE);
        // For each aspect ratio the dialog height and the bar's bottom margin are taken from a
        // pair of design values: the larger one when the button is shown, to leave room for it,
        // and the smaller one when it is hidden. For example, a 16:9 screen uses 700 and 155 when
        // the button is shown and 580 and 65 when it is hidden. If no ratio matches, height and
        // margin keep their earlier values.
        LinearLayout.LayoutParams li = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
        if(AdaptiveMgr.getInstance().isScreen3_4()){
            height = AdaptiveMgr.getInstance().getScaleheigth(isVisible?363:314);
            li.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(isVisible?100:50);
        }else if(AdaptiveMgr.getInstance().isScreen4_3()){
            height = AdaptiveMgr.getInstance().getScaleheigth(isVisible?363:314);
            li.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(isVisible?80:60);
        }else if(AdaptiveMgr.getInstance().isScreen16_9()){
            height = AdaptiveMgr.getInstance().getScaleheigth(isVisible?700:580);
            li.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(isVisible?155:65);
        }else if(AdaptiveMgr.getInstance().isScreen24_9()){
            height = AdaptiveMgr.getInstance().getScaleheigth(isVisible?470:405);
            li.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(isVisible?105:55);
        }

        // Width is left as set during construction; only height changes, and the content view is
        // reapplied so the new size and margin take effect.
        setViewLayoutParams(width,height);
    }
}
