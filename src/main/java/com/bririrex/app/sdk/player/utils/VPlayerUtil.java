/*
 * Static helpers for the player: reading screen metrics from a window, or from resources when
 * there is no window service; converting dp to px; probing whether a video yields a thumbnail; and
 * writing a bitmap to disk as JPEG. The last two log any failure and return false instead of
 * throwing.
 */
package com.bririrex.app.sdk.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 播放器工具
 */
public class VPlayerUtil {
    private static final String TAG = "VPlayerUtil";

    /**
     * 屏幕可用显示区域（不含虚拟按键栏），取自窗口的默认显示。
     */
    public static DisplayMetrics getDisplaySizeNoHasVirtualKey(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A context without a window service, such as a plugin context, falls back to the metrics
        // taken from its resources.
        if (wm == null) {
            return getDisplaySizeNoHasVirtualKeyPlugin(context);
        }
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 插件中的屏幕可用显示区域，取自 context 的资源（插件 context 不一定有窗口）。
     */
    public static DisplayMetrics getDisplaySizeNoHasVirtualKeyPlugin(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Copies the values, so callers can change the result without altering the resource
        // metrics.
        dm.setTo(context.getResources().getDisplayMetrics());
        return dm;
    }

    public static int dip2px(Context context, float dpValue) {
        return SystemUtils.dip2px(context, dpValue);
    }

    /**
     * 能否从视频中取出缩略图，用于判断本机能否原生播放该文件
     */
    public static boolean isVideoThumbnailGet(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            return bitmap != null;
        } catch (Exception e) {
            VLog.e(TAG, e);
            return false;
        } finally {
            // The thumbnail is only a probe, so it is recycled at once on both the success and the
            // failure path.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 以 JPEG 保存图片，成功返回 true
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        BufferedOutputStream bos = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Creates any missing parent folders so that the stream below can open the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Closed here so that a failing close is reported as false; bos is then cleared so the
            // finally block does not close it a second time.
            bos.close();
            bos = null;
            return ok;
        } catch (Exception e) {
            VLog.e(TAG, e);
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
