/*
 * Catches exceptions that no thread handled and builds a text report from the stack trace, the
 * current time, the app version and the static fields of Build. It passes the report to a
 * callback, then restarts the main screen and calls the callback's exit. One instance is built
 * lazily by getInstance and kept in a static field. The context and callback from the first call
 * are the ones kept, and later arguments are ignored. VApplication installs the instance as the
 * default handler.
 */
package com.bririrex.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.activity.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕捉未捕捉的运行时异常
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set once by getInstance and never cleared, so the same handler serves the whole process.
     */
    private static CrashHandler myCrashHandler;
    /**
     * 应用程序的上下文
     */
    private Context context;
    private static final String TAG = "CrashHandler";
    private CrashHandleAble mCrashAble;

    /**
     * 保证只有一个CrashHandler
     * @param context
     */
    private CrashHandler(Context context, CrashHandleAble crashAble) {
        this.context = context;
        this.mCrashAble = crashAble;
    }

    /**
     * Runs on the thread that threw. A failure while building the report is only logged. The
     * finally block still runs restartApp and then exit, in that order, so the restart request is
     * made before the callback can end the process.
     */
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Logged before anything else, so these flags are recorded even when building the report
        // fails.
        VLog.e(TAG,"VApplication.isInited:" + VApplication.getApplication().isInited + " ,AppLib.isInit:" + AppLib.getInstance().isInit());
        try {
            // 获取当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            // 获取手机信息
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String versionInfo = pi.versionName + "/" + pi.versionCode;
            String mobileInfo = getMobileInfo();

            // 获取异常信息
            String tempError = getErrorInfo(ex);
            // Long traces are cut to their first 3000 characters; for example, a 5000-character
            // trace keeps characters 0 to 2999.
            if(tempError != null && tempError.length() > 3000){
                tempError = tempError.substring(0,3000);
            }
            StringBuffer errorinfo = new StringBuffer();
            // Each part of the report ends with CRLF. The mobileInfo part holds its own
            // newline-separated name=value lines from getMobileInfo.
            errorinfo.append("errorinfo:").append(tempError).append("\r\n")
                    .append("date:").append(formatter.format(new Date())).append("\r\n")
                    .append("versioninfo:").append(versionInfo).append("\r\n")
                    .append("mobileInfo:").append(mobileInfo).append("\r\n");

            // 回调，写文件啦，或者其他的啊什么的
            mCrashAble.sendErrorToServer(errorinfo.toString());

        } catch (Exception e) {
            VLog.e(TAG, "write log error:" + e);
        } finally {
            restartApp();
            mCrashAble.exit();
        }
    }

    /**
     * 重新启动主界面并关闭所有已打开的界面
     */
    public void restartApp() {
        VLog.e(TAG, "restartApp:" + PluginOauthMgr.pluginDevice.deviceId);
        Intent intent = new Intent(VApplication.getApplication(),MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key and value are both spelled carsh_flag, so any reader of this extra must use that
        // exact key.
        intent.putExtra("carsh_flag","carsh_flag");
        VApplication.getApplication().startActivity(intent);
        // startActivity only queues the launch, so the list emptied here holds the activities that
        // were open before the crash.
        VApplication.finishAllActivity();
    }

    /**
     * 获取错误信息
     * @param throwable
     * @return
     */
    private String getErrorInfo(Throwable throwable) {
        // A null throwable gives an empty report field rather than the text null.
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace also writes the chain of causes, so nested exceptions appear in the
        // report.
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    /**
     * 获取手机信息
     * @return
     */
    private String getMobileInfo() {
        StringBuffer sb=new StringBuffer();
        try {
            // Each static field of Build, such as MODEL or BRAND, becomes one name=value line.
            // get(null) works because these fields are static. An exception on any field stops the
            // loop, and the lines gathered so far are returned.
            Field[] fields = Build.class.getDeclaredFields();
            for(Field field:fields){
                field.setAccessible(true);
                sb.append(field.getName()+"="+field.get(null).toString());
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

    /**
     * 单一实例
     * 
     * @param context
     * @return
     */
    public static synchronized CrashHandler getInstance(Context context, CrashHandleAble crashAble) {
        // synchronized plus the null check mean the first caller's context and callback win, even
        // when several threads call at once.
        if (myCrashHandler == null) {
            myCrashHandler = new CrashHandler(context,crashAble);
        }
        return myCrashHandler;
    }

    /**
     * sendErrorToServer receives the finished report text. exit is called afterwards on every
     * crash, even when building the report failed.
     */
    public interface CrashHandleAble{
        void sendErrorToServer(String errorinfo);
        void exit();
    }

}
