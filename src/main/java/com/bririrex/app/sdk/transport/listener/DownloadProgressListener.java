package com.bririrex.app.sdk.transport.listener;

import com.bririrex.app.sdk.transport.exception.TransportException;

import java.io.IOException;

/**
 * 下载监听器类
 */
public interface DownloadProgressListener {
    /** 下载开始 */
    void onStart(long totalSize);
    /** 下载文件的大小 */
    void onDownloadSize(long downSize);
    /** 下载异常错误 */
    void onDownError(TransportException exception);
    /**
     * @return true, should pause.
     * */
    boolean isInterrupt();
    /** 下载完成时回调 */
    void onFinish(String saveFilePath) throws IOException;
    /** 取消停止下载时回调*/
	void onStopped(String saveFilePath);

}
