package com.huawei.hicarsdk.util;

import android.util.Log;

/**
 * log print
 */
public class LogUtils {
    /**
     * Every tag is prefixed, so "CommonUtils " is logged as "HiCarKit:CommonUtils ".
     */
    private static final String TAG = "HiCarKit:";

    private LogUtils() {
    }

    /**
     * i log
     *
     * @param tag header
     * @param msg the log msg
     */
    public static void i(String tag, String msg) {
        Log.i(TAG + tag, msg);
    }

    /**
     * w log
     *
     * @param tag header
     * @param msg the log msg
     */
    public static void w(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    /**
     * e log
     *
     * @param tag header
     * @param msg the log msg
     */
    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }
}
