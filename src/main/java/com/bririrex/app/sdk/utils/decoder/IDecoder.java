/*
 * Declares a video decoder's calls: init, feeding bytes with add2buffer, decoding with decode and
 * decodeFrame, and ending with decodeEnd and destory, plus setSurface and getShowCacheBitmap.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.view.Surface;

/**
 * 视频解码器
 */
public interface IDecoder {

    void init();

    /** 收到的数据放入接收缓存 **/
    void add2buffer(byte[] data, int len);

    /** 从接收缓存中分帧并解码 **/
    void decode();

    /** 解码一帧，数据为 buf[offset, endOffset) **/
    void decodeFrame(int frameType, byte[] buf, int offset, int endOffset);

    void decodeEnd(int code);

    void destory();

    boolean isHwDecode();

    void setSurface(Surface surface);

    /** 取一帧待显示的图像，没有时返回 null **/
    CacheBitmap getShowCacheBitmap();
}
