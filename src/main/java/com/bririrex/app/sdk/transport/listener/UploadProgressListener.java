package com.bririrex.app.sdk.transport.listener;

/**
 * 上传监听器
 */
public interface UploadProgressListener {
    /** 上传开始 */
    void onStart(long totalSize);
    /** 已上传大小 */
    void onUploadSize(long upSize);
    /** @return true, 停止上传 */
    boolean isInterrupt();
    /** 上传异常错误 */
    void onUpError(Exception exception);
    /** 上传完成 */
    void onFinish(String uploadFilePath);
}
