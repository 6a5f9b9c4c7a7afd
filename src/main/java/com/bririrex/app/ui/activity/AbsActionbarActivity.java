/*
 * Base activity that every screen here extends. It applies the app language, status bar colour and
 * a custom action-bar view, and registers itself with VApplication from creation until
 * destruction. isActivityShow is true between onResume and onStop, and together with
 * VApplication's curActivity it detects when the whole app goes to the background. In that case
 * onStop drops the Wi-Fi AP link and sets isBgRun. The next onStart in AP mode then broadcasts a
 * reconnect message and closes album and playback screens. It also offers a WeakHandler for UI
 * posts that are ignored once destroyed, a lazily created VWeakMgr for weak tools, a fixed font
 * scale and orientation helpers.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.UiMsgId;
import com.bririrex.app.ui.common.ApplicationBootException;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.ServerUiUtils;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.util.statusbar.StatusBarCompat;
import com.bririrex.app.ui.util.widget.IWeakMgr;
import com.bririrex.app.ui.util.widget.IWeakTool;
import com.bririrex.app.ui.util.widget.VWeakMgr;
import com.bririrex.app.ui.widget.dialog.VDialog;

/**
 * activity 基类，提供一些公用方法
 */
public abstract class AbsActionbarActivity extends AppCompatActivity implements IMsgObserver, UiMsgId, IWeakMgr {
    /**是否允许自动横竖屏变化*/
    protected boolean autoRotate = false;
    /**
     * Replaced in onCreate by the concrete subclass's simple name, so log lines name the real
     * screen.
     */
    private   String TAG = "AbsActionbarActivity";
    /**
     * Set in onCreate; getContext falls back to the application context if it is read before then.
     */
    private    Context mContext;
    /**activity是否显示出来：onResume和onStop之间的整个过程为true*/
    private boolean isActivityShow = false;
    /**是否进入后台运行*/
    private boolean isBgRun;
    protected ImageView ivTitleRight;
    protected View rlTitleRight2;
    private TextView tvTitleContent;
    protected View customActionbarLayout;
    protected View customActionbarFrame;

    private VWeakMgr weakMgr;//添加弱引用Tool

    private boolean isDestroy = false;
    /**
     * Posts from runOnUi and postDelayed go through this handler, which is destroyed in onDestroy.
     */
    private WeakHandler<AbsActionbarActivity> uiHandlerr = new WeakHandler<AbsActionbarActivity>(this) {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置 app 语言
        MultiLanguageUtils.changeLanguage(this, MultiLanguageUtils.language);

        isDestroy = false;
        TAG = this.getClass().getSimpleName();
        mContext = this;
        VLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.second_activity_bg), true, 1.f);

        // 设置 title
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // Showing only the custom view turns off the default title and home display, so the
            // inflated layout supplies both the title and the back button.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View curActionbarView = View.inflate(this, R.layout.actionbar_custom, null);
            tvTitleContent = curActionbarView.findViewById(R.id.tv_title_content);
            ivTitleRight = curActionbarView.findViewById(R.id.iv_title_right);
            rlTitleRight2 = curActionbarView.findViewById(R.id.rl_title_right2);
            customActionbarLayout = curActionbarView.findViewById(R.id.rl_custom_actionbar);
            customActionbarFrame = curActionbarView.findViewById(R.id.fl_custom_actionbar);

            // 返回按钮
            View backView = curActionbarView.findViewById(R.id.iv_title_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // -1 is MATCH_PARENT for both width and height, so the custom bar fills the action
            // bar.
            actionBar.setCustomView(curActionbarView, new ActionBar.LayoutParams(-1, -1));
            ViewParent parent = curActionbarView.getParent();
            // A hosting Toolbar's padding and content insets are zeroed so the custom view starts
            // at the screen edge.
            if (parent instanceof Toolbar) {
                Toolbar toolBar = (Toolbar)parent;
                toolBar.setPadding(0, 0, 0, 0);
                toolBar.setContentInsetsAbsolute(0, 0);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
        // Paired with removeActivity in onDestroy.
        VApplication.addActivity(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // tvTitleContent is only assigned when an action bar existed in onCreate; without one it
        // stays null here.
        tvTitleContent.setText(title);
    }

    public void updateActionBarMenu() {
    }

    @Override
    protected void onStart() {
        VLog.i(TAG, "onStart");
        super.onStart();


        // isBgRun was set by an earlier onStop that found no activity showing; it is cleared here
        // so the reconnect notice is sent once per return.
        if(isBgRun && VApplication.getApplication().isUseWifiApConnect()) {
            isBgRun = false;
            // 回到前台时，ap模式提示连接当前设备wi-fi
            AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.BACK_MAINACTIVITY_CONNECT_DEVICE, null);

            //刚退出APP时，要关闭本地相册，预览
            if ((this instanceof LocalAlbumActivity) || (this instanceof PlaybackActivity)) {
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        VLog.i(TAG, "onRestart");
        super.onRestart();

    }

    @Override
    protected void onResume() {
        VLog.i(TAG, "onResume");
        // Set before super.onResume, and curActivity is updated in the same call, so onStop of the
        // previous screen sees the new one as showing.
        isActivityShow = true;
        super.onResume();
        VApplication.getApplication().curActivity = this;

    }

    @Override
    protected void onPause() {
        VLog.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 27 turns the system auto-rotate setting on and 28 turns it off. Each takes
        // effect only on API 23 or later, and only if write-settings permission is now granted.
        switch (requestCode) {
            case 27:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.System.canWrite(this)) {
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                }
                break;
            case 28:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.System.canWrite(this)) {
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        VLog.i(TAG, "onStop");
        // Cleared before the check below. Going from A to B, B's onResume has already made B
        // curActivity and shown, so A's onStop does nothing more. Pressing Home leaves A as
        // curActivity with the flag now false, so the AP link is dropped.
        isActivityShow = false;
        //如果进后台运行，断开连接
        if(VApplication.getApplication().curActivity instanceof AbsActionbarActivity &&
                !((AbsActionbarActivity)VApplication.getApplication().curActivity).isActivityShow) {
            isBgRun = true;
            P2PManager.getInstance().isConnecting = false;
            if(P2PManager.getInstance().wifiHandler != null) {
                P2PManager.getInstance().wifiHandler.disconnectAp();
            }
        }

        super.onStop();
    }


    /**
     * Default message hooks do nothing, and msgArrival returns false; subclasses override them.
     */
    public void onMsg(int what, Object obj) {

    }

    public boolean msgArrival(int what, Object obj) {
        return false;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 处理应用内字体大小更改
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        VLog.i(TAG, "onDestroy");
        // The flag is set first so runOnUi rejects new posts. Then the handler, dialogs, logon
        // callbacks and weak tools are released before the activity is unregistered.
        isDestroy = true;
        uiHandlerr.destroy();
        VDialog.dismissAll(this);
        ServerUiUtils.removeOnLogonCallback(this);
        if(weakMgr != null) {
            weakMgr.destroy(true);
        }
        VApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        VLog.i(TAG, "finish");
        super.finish();
    }

    /** 执行返回动作(子类可覆写) */
    public void backAction() {

    }

    @Override
    public void onBackPressed() {
        VLog.i(TAG, "onBackPressed");
        // Exceptions thrown by the platform's back handling are logged instead of crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    public boolean isActivityShow() {
        return isActivityShow;
    }
    
    public boolean isDestroy() {
        return isDestroy;
    }

    public final Context getContext() {
        // The application context is returned only if onCreate has not yet run.
        return mContext != null ? mContext : VApplication.getContext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always consumed. The back key returns false, so it is not handled here,
        // while the global popup flag is set.
        if (keyCode == KeyEvent.KEYCODE_MENU) { // 屏蔽菜单键
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GlobalConfig.isPopupWindowShow) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public void enableAutoGrivate(boolean enableGrivate, boolean isLandscape) {
        // Reads the system auto-rotate switch, defaulting to 0. Sensor rotation is used only when
        // enableGrivate is true and the switch is 1. Otherwise the screen is locked to landscape
        // or portrait, and autoRotate records which mode was chosen.
        int screenSwitch = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        VLog.v(TAG, "enableAutoGrivate;screenSwitch：" + screenSwitch);
        if(enableGrivate && Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            VLog.v(TAG, "切换自动横竖屏变化");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            autoRotate = true;
        }else {
            if(isLandscape){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            autoRotate = false;
        }
    }

    public void runOnUi(Runnable r) {
        // Null runnables and posts after destruction are silently dropped.
        if (!isDestroy() && r != null) {
            uiHandlerr.post(r);
        }
    }
    
    public void runOnUiDelayed(Runnable r, long timeout) {
        if (!isDestroy() && r != null) {
            uiHandlerr.postDelayed(r, timeout);
        }
    }
    
    /**
     * Alias for runOnUi.
     */
    public void post(Runnable r) {
        runOnUi(r);
    }
    
    public void postDelayed(Runnable r, long timeout) {
        runOnUiDelayed(r, timeout);
    }
    
    
    public void checkInitStatus() {
        // Throws ApplicationBootException if either VApplication or AppLib has not finished
        // initialising.
        if (!VApplication.getApplication().isInited
                || !AppLib.getInstance().isInit()) {
            throw new ApplicationBootException("******** VApplication reinit out of SplashActivity. ******** " + VApplication.getApplication().isInited);
        }
    }

    @Override
    public void addWeakTool(IWeakTool tool) {
        // Created on first use; removeWeakTool does nothing if no tool was ever added.
        if(weakMgr == null) {
            weakMgr = new VWeakMgr();
        }
        weakMgr.addWeakTool(tool);
    }
    @Override
    public void removeWeakTool(IWeakTool tool) {
        if(weakMgr != null) {
            weakMgr.removeWeakTool(tool);
        }
    }
}
