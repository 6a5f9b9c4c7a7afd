/*
 * Bitmap helpers covering thumbnail decoding with power-of-two sampling and saving as PNG or JPEG
 * by file suffix. They also shrink an image to edge and pixel limits before saving it through
 * saveBitmapToFile.
 */
package com.bririrex.app.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImgUtils {
    private static final String TAG = "ImgUtils";

    /** 缩略图, 裁成 width x height */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        return getImageThumbnail(path, width, height, false);
    }

    /**
     * 读取图片的缩略图.
     * @param keepRatio true: 按比例缩小到不超过 width x height; false: 居中裁成 width x height
     * @return 读取失败时为 null
     */
    public static Bitmap getImageThumbnail(String path, int width, int height, boolean keepRatio) {
        if (path == null || width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; an outWidth or outHeight of 0 or less means
        // the file could not be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample size while the next halving still meets both targets. For example,
        // 4000x3000 with a 400x300 target goes through 2, 4 and 8, stops before 16, and decodes at
        // about 500x375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (keepRatio) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // A scale of 1 or more means the decoded image already fits, so it is returned without
            // enlarging. In the 500x375 case the scale is 0.8, which gives 400x300.
            if (scale >= 1) {
                return bitmap;
            }
            // Math.max(1, ...) keeps a very thin image from rounding a side down to 0, which
            // createScaledBitmap rejects.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // Center-crops to exactly width x height. OPTIONS_RECYCLE_INPUT lets ThumbnailUtils
        // recycle the decoded bitmap, so that bitmap must not be used afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** 保存图片, 路径以 .png 结尾时存为png, 否则jpg */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        OutputStream os = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            os = new FileOutputStream(file);
            // Lowercased so that ".PNG" also selects PNG; PNG is lossless and ignores the quality
            // value of 90.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, os);
        } catch (Exception e) {
            VLog.e(TAG, e);
            return false;
        } finally {
            IoUtils.closeSilently(os);
        }
    }

    /** 缩小图片, 使长边不超过 maxEdge 且像素数不超过 maxPixels, 存到 dst */
    public static void compressImageToMaxEdge(String src, String dst, int maxEdge, int maxPixels) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        // If decoding fails, dst is not written.
        if (bitmap == null) {
            VLog.w(TAG, "decode failed:" + src);
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // w * (double) h avoids int overflow. With 4000x3000, maxEdge 1920 and maxPixels 2000000,
        // scale is min(0.48, 0.408) = 0.408, and truncation to 1632x1224 then keeps both limits.
        double scale = Math.min(1d, Math.min((double) maxEdge / Math.max(w, h), Math.sqrt((double) maxPixels / (w * (double) h))));
        Bitmap out = scale < 1 ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true) : bitmap;
        saveBitmapToFile(out, dst);
    }
}
