/*
 * Holds the process-wide state: a static self reference, the appModel string that the capability
 * checks compare against, a main-thread Handler, and a static list of open activities. onCreate
 * derives appModel, uses it to pick the default device address, then runs initInner. initInner
 * configures VLog, installs CrashHandler as the default uncaught handler, resets the font scale
 * and initializes GlobalConfig. The activity list is guarded by its own monitor in add, remove and
 * finishAll, and CrashHandler uses finishAllActivity when restarting. BusyCheckTask is a watchdog,
 * scheduled by startUIAbilityTest, that times how long a task posted to the UI thread waits before
 * it runs.
 */
package com.bririrex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.activity.MoreFunctionActivity;
import com.bririrex.app.ui.activity.PlaybackActivity;
import com.bririrex.app.ui.activity.UpdateDeviceActivity;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.widget.dialog.SimpleTipDialog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

public class VApplication extends Application {
    private static final String TAG = "VApplication";
    /**
     * Assigned first thing in onCreate; getApplication and getContext return null before that
     * point.
     */
    private static VApplication mApplication;
    private VTimer vTimer;

    /**
     * Entries are kept in the order they were added, so the reverse loops below search from the
     * newest activity down.
     */
    public static final List<AppCompatActivity> mActivities = new LinkedList<AppCompatActivity>();

    public String appModel;

    /**
     * Built in initInner on the thread running onCreate, so its posts run on the main thread.
     */
    public Handler globalUiHanlder = null;
    /**
     * Cleared by the crash exit callback before the process ends; CrashHandler logs its value.
     */
    public boolean isInited = false;

    public Activity curActivity;

    private static SimpleTipDialog simpleTipDialog;

    @Override
    public void onCreate() {
        long start = System.currentTimeMillis();
        super.onCreate();
        mApplication = this;
        // The cut position comes from the last dot in the running package name, but it is applied
        // to the fixed string. appModel is that string's tail from the same position, and every
        // capability check below compares against it.
        appModel = "com.cam.ddpplugins50pro".substring(getPackageName().lastIndexOf(".") + 1);
        // Must come after appModel is set, because isUseWifiApConnect reads it. Wi-Fi AP models
        // and the other models get different default addresses.
        NetworkContast.VYOU_DFT_IPADDR = isUseWifiApConnect() ? "193.168.0.1" : "192.168.43.1";
        // Runs before initInner, so it runs before VLog is configured and before the crash handler
        // is installed.
        AppLib.getInstance().preUiInit(mApplication, appModel);
        initInner();
        long end = System.currentTimeMillis();
        VLog.i(TAG, "APP 启动耗时--- onCreate：" + (end - start) + " develop push version 1 " + appModel);
    }

    public void initThreadUncaughtException() {
        //捕捉异常退出app，尝试去错误上报
        CrashHandler crashHandler = CrashHandler.getInstance(this, new CrashHandler.CrashHandleAble() {
            @Override
            public void sendErrorToServer(String errorinfo) {
                VLog.e(TAG,"CrashHandler error: " + errorinfo);
                // Saves logcat into the log cache folder; the report string itself is only written
                // to VLog.
                LogcatUtils.saveLogcat2File(StorageMgr.CACHE_PATH_LOG);
            }

            @Override
            public void exit() {
                // Clears the flag, tears down AppLib, then ends the process with status 0.
                isInited = false;
                AppLib.getInstance().destroy();
                System.exit(0);
            }
        });
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private void initInner(){
        // initVlog runs first so that later steps, including crash reports, log with its settings.
        // It reads GlobalConfig.isShowMoreLog before GlobalConfig.init runs a few lines below.
        initVlog();
        initThreadUncaughtException();
        initFontScale();
        AppLib.getInstance().appVer = "v1.0.8.7";
        GlobalConfig.init(this);
        globalUiHanlder = new Handler();
        // On API 24 and later, a VmPolicy built with no detections replaces any VM policy set
        // earlier, which turns its checks off.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    private void initVlog(){
        boolean isDebug = GlobalConfig.isShowMoreLog;
        // 设置日志输出模式(true--logcat,false--file)
        VLog.updateLevel(isDebug);
        //设置VLog日志保存文件夹
        VLog.udateStoragePath(Environment.getExternalStorageDirectory().getAbsolutePath() +
                  "/Android/data/com.huawei.smarthome/files/Log/");
        VLog.setLogName(appModel);
        VLog.setLogSufName(CommContast.VLOG_FILE_NAME_SUF);
        VLog.setLogFileMaxSize(CommContast.VLOG_FILE_MAX_SIZE);
        VLog.setTotalFileNum(CommContast.VLOG_FILE_MAX_NUM);
        // Halves the download buffer on each call; for example, 8192 becomes 4096, and a second
        // call would make it 2048.
        HttpDownloader.BUFFER_SIZE = HttpDownloader.BUFFER_SIZE / 2;
    }

    private void initFontScale() {
        Resources res = getResources();
        Configuration cfg = res.getConfiguration();
        // Any font scale other than 1 triggers a reset. The whole configuration is replaced with
        // defaults, not only fontScale.
        if (cfg.fontScale != 1) {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static VApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLog.i(TAG,"app onConfigurationChanged, update app locale.");
        // Reapplies MultiLanguageUtils.language after every configuration change.
        MultiLanguageUtils.changeLanguage(this, MultiLanguageUtils.language);
    }

    public static Context getContext() {
        return mApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * The same task object runs on two threads. On the timer thread with idle true, it records a
     * start time, sets idle to false and posts itself to the UI handler. On later timer ticks it
     * loops while idle is false, sampling every 30 ms. When the UI thread runs it, the name check
     * sets idle to true, which ends the loop. elapsedMillis is therefore how long the posted task
     * has waited for the UI thread.
     */
    class BusyCheckTask extends TimerTask {
        boolean idle = true;
        long startMillis = System.currentTimeMillis();
        long elapsedMillis;
        int busyThresholdMs = 200;
        int checkIntervalMs = 30;
        String threadName;
        Thread mainThread;
        int severeBusyMs = 500;
        long lastReportMillis;

        BusyCheckTask(String name) {
            threadName = name;
            // The thread that constructs the task is the one whose stack checkBusy prints.
            mainThread = Thread.currentThread();
        }

        /**
         * Waits under 200 ms are ignored. Waits from 200 to 499 ms are logged with the stack, and
         * waits of 500 ms or more also show a toast. After a report, the next one waits 500 ms; a
         * 1200 ms stall reports at about 200, 700 and 1200 ms.
         */
        void checkBusy() {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (elapsedMillis < busyThresholdMs) {
                return;
            }
            if (lastReportMillis != 0) {
                if (System.currentTimeMillis() - lastReportMillis < severeBusyMs) {
                    return;
                }
            }
            lastReportMillis = System.currentTimeMillis();
            if (elapsedMillis < severeBusyMs) {
                VLog.e(TAG, "Main_Thread too busy(ms): " + elapsedMillis + "\n" + LogcatUtils.getThreadTrace(mainThread));
            }
            else {
                VLog.e(TAG, "Main_Thread too busy(ms): " + elapsedMillis + "\n" + LogcatUtils.getThreadTrace(mainThread));
                VToast.makeLong("Main_Thread too busy(ms): " + elapsedMillis);
            }
        }

        @Override
        public void run() {
            if (!Thread.currentThread().getName().equals(threadName)) {
                idle = true;
                return;
            }
            while (!idle) {
                // While a debugger is attached the round stops without reporting, so pauses at
                // breakpoints are not counted as stalls.
                if (Debug.isDebuggerConnected()) {
                    return;
                }
                checkBusy();
                TimeUtils.sleep(checkIntervalMs);
            }
            if (Debug.isDebuggerConnected()) {
                return;
            }
            idle = false;
            // Zero means nothing has been reported yet this round, which lets the first report
            // through as soon as the wait reaches 200 ms.
            lastReportMillis = 0;
            startMillis = System.currentTimeMillis();
            // When the UI thread runs this post, it sets idle back to true and ends the timer
            // thread's loop.
            globalUiHanlder.post(this);
        }
    }

    private void startUIAbilityTest() {
        // Guards against a second timer, so only one checker ever runs.
        if (vTimer != null) {
            return;
        }
        vTimer = new VTimer("VApplication_Fluency_Checker");
        // The name must match the one in BusyCheckTask, because run() uses it to tell the timer
        // thread from the UI thread.
        vTimer.schedule(new BusyCheckTask("VApplication_Fluency_Checker"), 30, 30);
    }

    /**
     * The list is read under the lock that addActivity and removeActivity use. Each activity is
     * removed before finish() so it is not processed twice.
     */
    public static void finishAllActivity() {
        synchronized (mActivities) {
            if (mActivities.isEmpty()) {
                return;
            }
            Iterator<AppCompatActivity> iterator = mActivities.iterator();
            while (iterator.hasNext()) {
                AppCompatActivity activity = iterator.next();
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * Duplicates are allowed, and removeActivity drops only the first matching entry.
     */
    public static void addActivity(AppCompatActivity activity) {
        synchronized (mActivities) {
            mActivities.add(activity);
        }
    }

    public static void removeActivity(AppCompatActivity activity) {
        synchronized (mActivities) {
            mActivities.remove(activity);
        }
    }

    /**
     * 是否为泛化设备的AbsActivity对象
     * @param activity
     * @return
     */
    private static boolean isInstanceOfAbsActivityAndDevice(AppCompatActivity activity) {
        // True only for these five activity classes. A null argument gives false, because
        // instanceof is false for null.
        if (activity instanceof MoreFunctionActivity ||
                activity instanceof LivePlayerActivity ||
                activity instanceof ImageAndVideoActivity ||
                activity instanceof UpdateDeviceActivity ||
                activity instanceof PlaybackActivity
        ) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the newest AbsActionbarActivity, whatever its class. If none is found, null is
     * passed on and the result is false.
     */
    private static boolean isTopAbsActivityIsInstanceOfAbsActivityAndDevice() {
        Activity topAbsActivity = null;
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            AppCompatActivity activity = mActivities.get(i);
            if (activity instanceof AbsActionbarActivity) {
                topAbsActivity = activity;
                break;
            }
        }
        return isInstanceOfAbsActivityAndDevice((AppCompatActivity) topAbsActivity);
    }

    /**
     * Unlike the method above, it skips AbsActionbarActivity entries outside the five classes. It
     * returns the newest match, or null if there is none.
     */
    private static AppCompatActivity getTopAbsActivityIsInstanceOfAbsActivityAndDevice() {
        AppCompatActivity topAbsActivity = null;
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            AppCompatActivity activity = mActivities.get(i);
            if (activity instanceof AbsActionbarActivity) {
                if (isInstanceOfAbsActivityAndDevice(activity)) {
                    topAbsActivity = activity;
                    break;
                }
            }
        }
        return topAbsActivity;
    }

    /**
     * Each capability check is an exact comparison with appModel, so all of them depend on the
     * string derived in onCreate.
     */
    public boolean isCar() {
        return appModel.equals("pluginc100");
    }

    public boolean isAfterSalesService() {
        return appModel.equals("plugins50pro");
    }

    public boolean isHasInnerCamera() {
        //s50及s50pro有内置摄像头
        return appModel.equals("plugins50") || appModel.equals("plugins50pro");
    }

    public boolean isUseWifiApConnect(){
        // Also true whenever GlobalConfig.IS_HILINK_MODE is set, whatever appModel is; onCreate
        // uses this result to choose the default address.
        return appModel.equals("pluginmain") || appModel.equals("pluginmini5v2") || appModel.equals("plugine3") || GlobalConfig.IS_HILINK_MODE;
    }

    public boolean isUseRTSP(){
        return appModel.equals("pluginmini5v2") || appModel.equals("plugine3");
    }

    public boolean isNotHasRear(){
        return appModel.equals("pluginmini5v2") || appModel.equals("plugin");
    }

    public boolean isSupportOrdinaryVideo(){
        return appModel.equals("pluginmini5v2");
    }

    public boolean isSupportAdas(){
        return appModel.equals("pluginmini5v2");
    }

    public boolean isGoneBluetoothRemoteControl(){
        // The inverse form: true for every model except pluginmini5v2.
        return !appModel.equals("pluginmini5v2");
    }
}
