/*
 * Callbacks at a video operation's start, error and finish.
 */
package com.bririrex.app.sdk.bz.video;

/**
 * 视频操作（转换/停止）过程监听
 */
public interface VideoOperateListener {

    void onStart(Object obj);

    void onError(Object obj);

    void onFinish(Object obj);
}
