/*
 * Logs the current call stack, dumps logcat output to timestamped files in a directory, and prunes
 * old files by modification time. saveLogcat2File runs the logcat command and copies its output
 * straight to disk. cleanLogcatFile is a separate call and is not invoked by the save.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * logcat 保存与调用栈打印.
 */
public class LogcatUtils {
    private static final String TAG = "LogcatUtils";
    private static final String CRASH_FILE_PRE = "logcat_";

    /** 打印当前调用栈, 便于查谁调用了某个操作 */
    public static void printStack(String tag, Object info) {
        VLog.i(tag, info + "\n" + getThreadTrace(Thread.currentThread()));
    }

    public static String getThreadTrace(Thread thread) {
        // Works for any thread, not only the caller; each frame becomes one "at" line after the
        // thread name.
        StringBuilder sb = new StringBuilder(thread.getName()).append(" trace:");
        for (StackTraceElement e : thread.getStackTrace()) {
            sb.append("\n\tat ").append(e);
        }
        return sb.toString();
    }

    /** 把当前 logcat 内容写到 dir 下的 logcat_时间.log */
    public static void saveLogcat2File(String dir) {
        InputStream is = null;
        OutputStream os = null;
        Process process = null;
        try {
            FileUtils.createIfNoExists(dir);
            // The name is logcat_ plus a 14-digit local timestamp, and Locale.ENGLISH keeps the
            // digits ASCII. Two saves within the same second write the same file, with the second
            // overwriting the first.
            String name = CRASH_FILE_PRE + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ".log";
            // -d dumps the current buffer and exits, so the copy below ends instead of following
            // the log; -v time adds a timestamp to each line.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            is = process.getInputStream();
            os = new FileOutputStream(new File(dir, name));
            IoUtils.copy(is, os);
        } catch (Exception e) {
            VLog.e(TAG, e);
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
            if (process != null) {
                // The unused error stream and process input stream are closed and the process is
                // destroyed, so no pipe or child process stays open.
                IoUtils.closeSilently(process.getErrorStream());
                IoUtils.closeSilently(process.getOutputStream());
                process.destroy();
            }
        }
    }

    /** dir 下只保留最新的 maxNum 个文件 */
    public static void cleanLogcatFile(String dir, int maxNum) {
        File[] files = new File(dir).listFiles();
        if (files == null || files.length <= maxNum) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first, so the entries from index maxNum onward are the oldest. For
                // example, 7 files with maxNum 5 deletes the two oldest.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = Math.max(0, maxNum); i < files.length; i++) {
            FileUtils.deleteFile(files[i].getAbsolutePath());
        }
    }
}
