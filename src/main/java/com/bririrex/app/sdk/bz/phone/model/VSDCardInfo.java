/*
 * Reports storage totals for StorageMgr.SDCARD_ROOT_PATH and how much of it the app cache
 * directory takes. The constructor reads block counts through StatFs and starts a background count
 * of the cache size. The app size is static and shared by every instance, so the percent methods
 * use whatever the last count left there. If StatFs throws, the sizes stay zero, exist() is false
 * and the percent methods return 0.
 */
package com.bririrex.app.sdk.bz.phone.model;

import android.os.StatFs;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.File;

public class VSDCardInfo {
    private static final String TAG  = "SDCardInfo";

    /**
     * Checked and set inside the synchronized statAppSpace and cleared by the worker, so only one
     * background count runs at a time.
     */
    private static volatile boolean statisIng;
    private static volatile long    appSize;
    private long                nSDTotalSize;
    private long                nSDFreeSize;

    public VSDCardInfo() {
        init();
        statAppSpace();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        try {
            StatFs fs = new StatFs(StorageMgr.SDCARD_ROOT_PATH);
            long TotalBlocks = fs.getBlockCount();
            long freeBlocks = fs.getAvailableBlocks();
            long BlockSize = fs.getBlockSize();
            nSDTotalSize = TotalBlocks * BlockSize;
            nSDFreeSize = freeBlocks * BlockSize;
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    public boolean exist() {
        return nSDTotalSize != 0;
    }

    public long getFreeSize() {
        return nSDFreeSize;

    }

    public long getTotalSize() {
        return nSDTotalSize;

    }

    /**
     * When update is false and a size above zero is cached, it returns that size at once and
     * starts a background recount. Otherwise it counts the cache directory on the calling thread,
     * creating the directory first if it is missing.
     */
    public static long getAppSpace(boolean update) {
        if (update || appSize <= 0) {
            File file = new File(StorageMgr.CACHE_PATH_ROOT);
            if (!file.exists()) {
                file.mkdirs();
            }
            appSize = FileUtils.getFileSize(file);
        }else {
            statAppSpace();
        }
        return appSize;
    }

    public long getOtherSpace() {
        if (!exist()) {
            return 0;
        }
        return nSDTotalSize - nSDFreeSize - getAppSpace(false);
    }

    public int getAppPercent() {
        if (!exist()) {
            return 0;
        }
        return getPercent(getAppSpace(false), nSDTotalSize);
    }

    public int getOtherPercent() {
        if (!exist()) {
            return 0;
        }
        return getPercent(nSDTotalSize - nSDFreeSize - getAppSpace(false), nSDTotalSize);
    }

    public boolean isArriveDoorsill(long needFreeSpaceMb) {
        udateStorageData();
        // Free bytes are cut down to whole megabytes before comparing. For example, 49.9 MB free
        // becomes 49, so needing 50 returns true, and equal values also return true.
        if (needFreeSpaceMb >= getFreeSize() / 1024 / 1024) {
            return true;
        }
        return false;
    }

    /**
     * Integer division rounds down, but any nonzero share under 1% is lifted to 1. For example, 5
     * of 1000 bytes gives 0, so it returns 1.
     */
    private int getPercent(long src, long total) {
        int percent = (int) (src * 100 / total);
        if (percent == 0 && src > 0) {
            return 1;
        }
        return percent;
    }

    // 更新存储空间数据
    public void udateStorageData() {
        init();
    }

    // 统计应用空间
    private static synchronized void statAppSpace() {
        if (!statisIng) {
            statisIng = true;
            VThreadPool.start(new VRunnable("statis_app_store_space_thread") {
                @Override
                public void vrun() {
                    File file = new File(StorageMgr.CACHE_PATH_ROOT);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    appSize = FileUtils.getFileSize(file);
                    statisIng = false;
                }
            });
        }

    }
}
