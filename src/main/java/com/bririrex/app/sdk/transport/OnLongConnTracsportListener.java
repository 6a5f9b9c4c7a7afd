/*
 * Two no-argument callbacks, so listeners must know their connection themselves.
 */
package com.bririrex.app.sdk.transport;

/**
 * 长连接接收线程开始/结束回调.
 */
public interface OnLongConnTracsportListener {
    void onStart();

    void onEnd();
}
