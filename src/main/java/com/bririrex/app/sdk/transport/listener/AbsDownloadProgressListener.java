package com.bririrex.app.sdk.transport.listener;

/**
 * 带标记对象的下载监听器, 供界面接收后台下载的进度.
 */
public abstract class AbsDownloadProgressListener implements DownloadProgressListener {
    /** 当前下载所属的对象 */
    public Object objTag;
}
