/*
 * Base fragment that binds to its host activity once, from whichever runs first: onAttach or
 * onCreateView. While binding it checks that the application finished initialising and throws if
 * not, and it picks up the input method manager and, for an AbsActionbarActivity host, the action
 * bar. onResume refreshes the title before the super call and the action bar menu after it.
 * Runnables are posted through a WeakHandler that stops accepting work once onDestroy sets the
 * destroy flag and destroys the handler and the weak-tool manager.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.common.ApplicationBootException;
import com.bririrex.app.ui.util.widget.IWeakMgr;
import com.bririrex.app.ui.util.widget.IWeakTool;
import com.bririrex.app.ui.util.widget.VWeakMgr;

public abstract class AbsFragment extends Fragment implements IWeakMgr {
    protected Activity activity;
    protected ActionBar actionBar;
    protected InputMethodManager inputMethodManager;
    //手机管理
    protected PhoneMgr phoneMgr;
    private VWeakMgr weakMgr;
    /**
     * Replaced with the subclass's simple name in initActivity, so log lines name the concrete
     * fragment.
     */
    private String TAG = "AbsFragment";

    public String titleName = "";
    public int titleIconId = -1;

    /** 标题栏是否显示 */
    private boolean isTitleValid = true;
    /**
     * Set in onDestroy; runOnUi and runOnUiDelayed check it and drop work once it is true.
     */
    private boolean isDestroy = false;
    /** fragment使用的handler */
    @SuppressWarnings("rawtypes")
    private WeakHandler<AbsFragment> uiHandlerr = new WeakHandler<AbsFragment>(this) {};
    /**
     * All the work happens when the exit animation starts, not when it ends: the back stack is
     * popped once if it has entries, then the container is emptied and hidden. Any exception is
     * only logged.
     */
    public static class FragmentCloseExitAnimListener implements Animation.AnimationListener {
        ViewGroup container;
        FragmentManager fragmentManager;

        public FragmentCloseExitAnimListener(FragmentManager fragmentManager, ViewGroup container) {
            this.container = container;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            try {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }catch (Exception e){
                VLog.e("FragmentCloseExitAnimListener",e);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds here as well as in onAttach; initActivity returns early once an activity is
        // stored, so the second call only resets TAG.
        initActivity(getActivity());
        phoneMgr = AppLib.getInstance().phoneMgr;
        // 允许onCreateOptionsMenu函数注册
        setHasOptionsMenu(true);
        // Returning null means no view unless a subclass's override returns one.
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initActivity(activity);
    }

    private void initActivity(Activity attachedActivity) {
        // 改用子类的名字
        TAG = this.getClass().getSimpleName();
        // The first non-null activity wins; later calls keep it.
        if (null == attachedActivity || null != this.activity) {
            return;
        }
        this.activity = attachedActivity;
        // The app-state check runs before any system service is looked up, so a fragment started
        // before initialisation fails here.
        checkInitStatus();

        inputMethodManager = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // For any other host actionBar stays null, and updateTitle does nothing.
        if (this.activity instanceof AbsActionbarActivity) {
            actionBar = ((AbsActionbarActivity) this.activity).getSupportActionBar();
        }
    }


    @Override
    public void onResume() {
        // The check runs on every resume too, not just on the first attach.
        checkInitStatus();
        VLog.i(TAG, "onResume()");
        updateTitle();

        super.onResume();
        updateActionBarMenu();
    }

    @Override
    public void onStop() {
        VLog.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        VLog.i(TAG, "onDestroy()");
        // The flag is set before the handler is destroyed, so runnables posted from here on are
        // dropped.
        isDestroy = true;
        uiHandlerr.destroy();
        if(weakMgr != null){
            weakMgr.destroy(true);
        }
        super.onDestroy();
    }

    public boolean isDestroy(){
        return isDestroy;
    }

    @Override
    public void addWeakTool(IWeakTool weakTool) {
        // The manager is created lazily on the first add, so removeWeakTool and onDestroy must
        // handle it being null.
        if(weakMgr == null){
            weakMgr = new VWeakMgr();
        }
        weakMgr.addWeakTool(weakTool);
    }

    @Override
    public void removeWeakTool(IWeakTool weakTool) {
        if(weakMgr!= null){
            weakMgr.removeWeakTool(weakTool);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateActionBarMenu();
    }


    /** 导航栏标题 */
    public abstract String getTitle();

    public boolean onBack() {
        return false;
    }

    public void setParameters(Object objs){
    }

    public void updateData(Object objs){
    }


    public void updateActionBarMenu(){
        if(activity instanceof AbsActionbarActivity){
            ((AbsActionbarActivity)activity).updateActionBarMenu();
        }
    }
    protected void updateTitle() {
        if (null == actionBar) {
            return;
        }

        // A null title or setTitleValid(false) hides the title instead of showing stale text.
        if (null != getTitle() && isTitleValid) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public void finish() {
        if(activity instanceof AbsActionbarActivity){
            ((AbsActionbarActivity)activity).backAction();
        }
    }

    @Override
    public final Context getContext() {
        // Falls back to the application context when no activity is bound yet.
        return activity == null ?VApplication.getContext():activity;
    }

    public final Resources getRes() {
        return getContext().getResources();
    }

    @SuppressWarnings("rawtypes")
    public void runOnUi(Runnable run) {
        // A null runnable, or any call after onDestroy, is ignored silently.
        if(isDestroy() || run == null){
            return;
        }
        uiHandlerr.post(run);
    }

    @SuppressWarnings("rawtypes")
    public void runOnUiDelayed(Runnable run, long delayMillis) {
        if(isDestroy() || run == null){
            return;
        }
        uiHandlerr.postDelayed(run, delayMillis);
    }


    /** @see #runOnUi(Runnable) */
    public void post(Runnable run) {
        runOnUi(run);
    }

    /** @see #runOnUiDelayed(Runnable, long) */
    public void postDelayed(Runnable run, long delayMillis) {
        runOnUiDelayed(run, delayMillis);
    }


    public void setTitleValid(boolean isTitleValid) {
        this.isTitleValid = isTitleValid;
        // The new setting takes effect at once rather than waiting for the next resume.
        updateTitle();
    }

    public String getStrings(int resId){
        return getContext().getString(resId);
    }

    private void checkInitStatus(){
        //侦测fragment启动时的app是否正常状态
        if(!VApplication.getApplication().isInited || !AppLib.getInstance().isInit()){
            throw new ApplicationBootException("********fragment VApplication reinit out of SplashActivity. ******** "+VApplication.getApplication().isInited);
        }
    }
}
