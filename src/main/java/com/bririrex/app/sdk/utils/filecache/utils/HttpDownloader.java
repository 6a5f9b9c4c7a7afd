/*
 * Streams an HTTP response body into a local file and reports progress through a
 * DownloadProgressListener. downloadFile opens the connection and rejects any response without a
 * positive Content-Length. It then hands buffered streams to copyStream, whose return code decides
 * whether the listener gets onStopped, onDownError or onFinish. The foreground flag and
 * bandwidthMode tune the copy: background downloads pause briefly about every 100 ms, and
 * high-bandwidth mode enlarges the buffer. Progress is reported on a 0..maxProgress scale, and
 * only when that scaled value changes.
 */
package com.bririrex.app.sdk.utils.filecache.utils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
    private static final String TAG = "HttpDownloader";
    public static final int HIGHT_MODE = 1; // 宽带高带宽模式
    public static final int NORMAL_MODE = 2; // 普通模式
    protected final int connectTimeout = 30 * 1000;
    protected final int readTimeout = 30 * 1000; // 30秒无数据读取，判定超时
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 30 * 1000;
    /**
     * Pause in milliseconds that background copies take between reads in copyStream.
     */
    public static final long DEFAULT_HTTP_READ_SHLEEP_TIME = 10;
    public int bandwidthMode = NORMAL_MODE;
    private boolean foreground;
    private int minWorkDuration = 100; // 进度回调的最小间隔(毫秒)
    private int maxProgress;
    public String downedFile;

    public HttpDownloader(boolean foreground, int maxProgress) {
        this.foreground = foreground;
        // Clamps maxProgress to 10..500, so 1000 becomes 500 and 5 becomes 10; it sets how many
        // distinct progress steps the listener can see.
        this.maxProgress = maxProgress > 500 ? 500 : maxProgress;
        this.maxProgress = this.maxProgress < 10 ? 10 : this.maxProgress;
    }

    public HttpDownloader() {
        this(false, 100);
    }

    protected HttpURLConnection openConnection3(String url) throws IOException {
        // Characters listed here stay unescaped, so scheme, path and query separators and existing
        // percent escapes survive, while others such as spaces are percent-encoded.
        String characters = "@#&=*+-_.,:!?()/~'%";
        String encodedUrl = Uri.encode(url, characters);

        URL wrappedUrl = new URL(encodedUrl);
        HttpURLConnection conn = (HttpURLConnection) wrappedUrl.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // 添加header 取消服务器的压缩策略
        conn.setRequestProperty("Accept-Encoding", "");

        return conn;
    }

    /**
     * 关闭服务器端的连接
     */
    private void closeConn(HttpURLConnection conn) {
        // Both steps swallow their exceptions, so cleanup never throws over an earlier error.
        try {
            conn.getResponseCode();
        } catch (Exception ex) {
        }
        try {
            conn.disconnect();
        } catch (Exception ex) {
        }
    }

    /**
     * @Description :下载文件
     */
    public void downloadFile(final String url, File file, final DownloadProgressListener listener, boolean pipelined)
            throws IOException {
        HttpURLConnection conn = null;
        try {
            // The buffer is 8 KiB, or 800 KiB in HIGHT_MODE, and doubles when pipelined, giving 16
            // KiB or 1600 KiB.
            int defaultSize = 8 * 1024;
            if (bandwidthMode == HIGHT_MODE) {
                defaultSize = defaultSize * 100;
            }
            int bufferSize = pipelined ? defaultSize * 2 : defaultSize;
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            conn = openConnection3(url);
            // 获取文件大小
            final int contentLength = conn.getContentLength();
            Log.v(TAG, url + "::content Length--:" + contentLength);
            // getContentLength gives -1 when the header is absent, so responses of unknown length
            // are rejected here; conn is nulled so the outer finally does not close it a second
            // time.
            if (contentLength <= 0) {
                closeConn(conn);
                conn = null;
                if (listener != null)
                    listener.onDownError(new Exception("the content Length is null. contentLength:" + contentLength));
                throw new IOException("the content Length is null" + contentLength);
            }
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(conn.getInputStream(), bufferSize);
                if (listener != null)
                    listener.onStart(contentLength);
                bos = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
                int errorCode = copyStream(bis, bos, contentLength, bufferSize, file, listener);
                // Closing before the callbacks flushes the file, so onFinish reports a complete
                // file; the fields are nulled so the finally block closes nothing twice.
                Utils.closeSilently(bos);
                bos = null;
                Utils.closeSilently(bis);
                bis = null;
                // copyStream returns 0x1004 when the listener asked to stop; the partial file is
                // left on disk.
                if (errorCode == 0x1004) {
                    listener.onStopped(url);
                } else if (errorCode != 0) {
                    if (listener != null)
                        listener.onDownError(new Exception("the download size is not equal contentLength:"
                                + contentLength + " errorCode:" + errorCode));
                    throw new IOException("the download size is not equal contentLength:" + contentLength);
                } else {
                    if (listener != null)
                        listener.onFinish(file.getCanonicalPath());
                }
            } finally {
                Utils.closeSilently(bos);
                Utils.closeSilently(bis);
            }
        } finally {
            if (conn != null) {
                closeConn(conn);
            }
        }
    }

    /**
     * @Description : 根据InputStream，OutputStream复制文件
     */
    private int copyStream(InputStream in, OutputStream out, int contentLength, int bufferSize, File file,
            DownloadProgressListener downloadProgressListener) throws IOException {
        int allcount = 0;
        byte[] buff = new byte[bufferSize];
        int readCount = 0;
        long worstartTime = System.currentTimeMillis();
        int downingProgress = -1;

        while (true) {
            // 后台下载时让出CPU
            if (!foreground && System.currentTimeMillis() - worstartTime >= minWorkDuration) {
                try {
                    Thread.sleep(DEFAULT_HTTP_READ_SHLEEP_TIME);
                } catch (Exception e) {
                }
            }

            readCount = in.read(buff, 0, bufferSize);
            if (readCount == -1) {
                break;
            } else {
                out.write(buff, 0, readCount);
                allcount += readCount;
                // Progress is considered at most once per minWorkDuration; reads in between only
                // write and count bytes.
                if (System.currentTimeMillis() - worstartTime < minWorkDuration) {
                    continue;
                } else {
                    worstartTime = System.currentTimeMillis();
                }
                if (downloadProgressListener != null) {
                    // With contentLength 1000 and maxProgress 100, 455 bytes gives 4; the product
                    // is computed as a long, so it does not overflow for large files.
                    int tp = contentLength <= 0 ? 0 : (int) ((long) allcount * maxProgress / contentLength);
                    // The listener hears only changes of the scaled value; a true return ends the
                    // copy with 0x1004 before the rest of the body is read.
                    if (tp != downingProgress) {
                        if (downloadProgressListener.onDownloadSize(allcount)) {
                            return 0x1004;
                        }
                        downingProgress = tp;
                    }
                }
            }
            Log.v(TAG, "contentLength:" + contentLength + " allCount:" + allcount + " count:" + readCount);
        }
        // Up to one missing byte is tolerated: with contentLength 1000, 999 bytes succeed and 998
        // return 0x1001.
        if (allcount + 1 < contentLength) {
            Log.v(TAG, "contentLength:" + contentLength + " allCount:" + allcount);
            return 0x1001;
        }
        return 0;
    }
}
