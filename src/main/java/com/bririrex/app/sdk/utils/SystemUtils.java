/*
 * Android system helpers: density-based dp/px conversion, a KB size label, screen lock and power
 * checks, tablet and main-thread tests, and AsyncTask launching. The static block sets executor to
 * the shared AsyncTask thread pool on API 11 and above. The two asyncTaskExec methods run tasks on
 * that executor, falling back to execute() on older releases, where executor stays null.
 */
package com.bririrex.app.sdk.utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 功能： 系统相关的方法
 */
@SuppressLint("NewApi")
public class SystemUtils {
    private static final String TAG = "SystemUtils";
    
    private static HashMap<String,String> contentType=new HashMap<String, String>();
    public static Executor executor = null;
    
    static{
        // This changes the shared AsyncTask pool for the whole process: when its queue is full,
        // the oldest waiting task is dropped silently instead of an exception being thrown.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
            if(executor instanceof ThreadPoolExecutor){
                //处理线程队列满后,添加任务时触发的异常.
                ((ThreadPoolExecutor)executor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }
    }
    
    /**将byte转换为以KB为单位的存储空间大小
     * @param size
     * @return
     */
    public static String storageSize2Kb(long size){
    	// Bytes are divided down to whole KB, and one comma goes before the last three digits:
    	// 5000000 bytes gives 4882, then "4,882KB".
    	String str = String.valueOf(size/1024);
			if(str.length() > 3){
			    str = str.substring(0, str.length() - 3) + "," +str.substring(str.length() - 3);
			}
			str+="KB";
			
		return str;
    }
    
    /**
     * 将尺寸由dp转化为px
     * 
     * @param context
     *            上下文
     * @param dpValue
     *            待转化的尺寸
     * @return pixel尺寸
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest whole pixel; at
        // density 2.0, 10dp gives 20px.
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * 将尺寸由px转化为dp
     * 
     * @param context
     *            上下文
     * @param pxValue
     *            待转化的尺寸
     * @return dp尺寸
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**执行异步任务*/
    @SuppressLint("NewApi")
    public static void asyncTaskExec(AsyncTask task){
        if (android.os.Build.VERSION.SDK_INT < 11) {
            task.execute();
        }else{
            // Runs on the shared pool chosen in the static block; an AsyncTask instance can only
            // be executed once.
            task.executeOnExecutor(executor);
            
        }
    }
    @SuppressLint("NewApi")
    public static void asyncTaskExecParam(AsyncTask task,Object...parma){
        if (android.os.Build.VERSION.SDK_INT < 11) {
            task.execute(parma);
        }else{
            task.executeOnExecutor(executor,parma);
        }
    }
    
    /**
     * 获取屏幕是否是锁屏或灭屏状态
     */
    public static boolean isScreenOffOrLock(Context context) {
        boolean isScreenOffOrLock = false;
        // 锁屏
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean flag = km.inKeyguardRestrictedInputMode();
        VLog.v(TAG, "is screen lock?" + flag);
        // 灭屏
        PowerManager powerMg = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean tempIsScreenOff = !powerMg.isScreenOn();
        VLog.v(TAG, "is screen off?" + tempIsScreenOff);
        // True when either the keyguard restricts input or the screen is not on; both states are
        // logged first.
        if (tempIsScreenOff || flag) {
            isScreenOffOrLock = true;
        }
        return isScreenOffOrLock;
    }
    
    /**
     * 屏幕是否灭屏  
     */
    public static boolean isScreenOff(Context context) {
        PowerManager powerMg = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean tempIsScreenOff = !powerMg.isScreenOn();
        VLog.v(TAG, "is screen off?" + tempIsScreenOff);

        return tempIsScreenOff;
    }
    /**
     * 判断是否是平板
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Both the large and xlarge screen size classes count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**是否主线程*/
    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
}
