/*
 * Plain frame-slot holder that starts with no bitmap, isFree true and dts 0.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.graphics.Bitmap;

/**
 * 解码后待显示的一帧图像缓存
 */
public class CacheBitmap {
    /** 帧图像 **/
    public Bitmap bitmap;
    /** 是否空闲（已显示，可复用） **/
    public boolean isFree = true;
    /** 解码时间戳 **/
    public long dts;

    public CacheBitmap() {
    }
}
