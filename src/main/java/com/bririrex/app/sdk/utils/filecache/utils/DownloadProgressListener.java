package com.bririrex.app.sdk.utils.filecache.utils;

/**
 * @ClassName: DownloadProgressListener
 * @Description: http下载进度回调接口
 */
public interface DownloadProgressListener {

    /**
     * @param contentlength 文件总大小
     * @Title: onStart
     * @Description: 开始下载
     */
    void onStart(long contentlength);

    /**
     * @param downSize 已下载大小
     * @return true：停止下载；false：继续下载
     * @Title: onDownloadSize
     * @Description: 下载进度回调
     */
    boolean onDownloadSize(long downSize);

    /**
     * @param error 异常信息
     * @Description:下载出现异常
     */
    void onDownError(Exception error);

    /**
     * @param canonicalPath
     * @Title: onFinish
     * @Description: 下载完成
     */
    void onFinish(String canonicalPath);

    /**
     * @param url
     * @Description:下载停止
     */
    void onStopped(String url);

}
