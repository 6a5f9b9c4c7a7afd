package com.bririrex.app.sdk.utils.decoder;

/**
 * 解码器事件监听
 */
public interface IDecoderListener {

    /** 视频格式（宽高）变化 **/
    void formatChanged(VMediaVideoFormater format);

    /** 第一帧解码完成，硬解时 bitmap 为 null **/
    void onDecodeFristFrame(CacheBitmap bitmap);

    /** 解码结束，result 非 0 表示异常结束 **/
    void decodeEnd(int result);
}
