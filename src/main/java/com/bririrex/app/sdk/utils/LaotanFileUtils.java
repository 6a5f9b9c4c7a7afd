/*
 * Checks external storage headroom before downloads and reads whole files into memory.
 */
package com.bririrex.app.sdk.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LaotanFileUtils {
    private static final String TAG = "LaotanFileUtils";
    /** 下载前要求的最小剩余空间 */
    public static final long MIN_FREE_SPACE = 100L * 1024 * 1024;

    /** @return 外部存储剩余空间是否足够下载 */
    public static boolean checkFreeSpace() {
        long free = Environment.getExternalStorageDirectory().getUsableSpace();
        VLog.i(TAG, "free space:" + free);
        // Must be strictly greater than 104857600 bytes (100 MiB); exactly that amount counts as
        // not enough.
        return free > MIN_FREE_SPACE;
    }

    /** @return 文件全部内容, 读取失败返回 null */
    public static byte[] readFile2Bytes(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // Presized to the file length, clamped to [0, Integer.MAX_VALUE], to avoid regrowth;
            // the buffer still grows if the file turns out longer than reported.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
            IoUtils.copy(is, out);
            return out.toByteArray();
        } catch (Exception e) {
            VLog.e(TAG, e);
            return null;
        } finally {
            IoUtils.closeSilently(is);
        }
    }
}
