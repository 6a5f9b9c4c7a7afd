/*
 * Shared helpers for the file cache: an executor for AsyncTask work, a URL format check, quiet
 * close and sleep, and file-name extraction.
 */
package com.bririrex.app.sdk.utils.filecache.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static Executor executor;
    static {
        // Below API 11 executor stays null and the exec helpers fall back to execute(). When the
        // shared AsyncTask pool is full, it drops its oldest queued task instead of throwing.
        if (Build.VERSION.SDK_INT >= 11) {
            executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            if (executor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) executor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }
    }

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Pattern pattern = Pattern.compile("(http://|ftp://|https://|www)"
                + "[[^\\u4e00-\\u9fa5]&&[^\\s]]*?\\.(com|net|cn|me|tw|fr)*?"
                + "[[^\\u4e00-\\u9fa5]&&[^\\s]]*");
        Matcher matcher = pattern.matcher(url);

        return matcher.matches();
    }

    public static void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable t) {
        }
    }

    public static String getFileName(String name) {
        if (name == null)
            return "";
        // Returns the part after the last slash: "a/b/c.png" gives "c.png", and a trailing slash
        // gives an empty string.
        int idx = name.lastIndexOf('/');
        return (idx != -1) ? name.substring(idx + 1, name.length()) : name;
    }

    public static void sleep(long millis) {
        if (millis > 0) {
            try {
                // An interrupt only ends the sleep early; the exception is swallowed and the
                // interrupt status stays cleared.
                Thread.sleep(millis);
            } catch (InterruptedException ex) {
            }
        }
    }

    @SuppressLint("NewApi")
    public static void asyncTaskExec(AsyncTask task) {
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            // Runs tasks on the shared pool configured above rather than on AsyncTask's default
            // executor.
            task.executeOnExecutor(executor);
        }
    }

    @SuppressLint("NewApi")
    public static void asyncTaskExecParam(AsyncTask task, Object... params) {
        if (Build.VERSION.SDK_INT < 11) {
            task.execute(params);
        } else {
            task.executeOnExecutor(executor, params);
        }
    }

}
