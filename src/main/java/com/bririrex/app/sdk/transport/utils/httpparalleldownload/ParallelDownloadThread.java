/*
 * Downloads one byte range of a file over HTTP into a shared RandomAccessFile, as one of several
 * threads started by ParallelDownloader. Block threadId, counted from 1, spans blockSize bytes,
 * and its first downedLength bytes are skipped so that saved progress resumes. Each chunk is
 * written at its file offset and reported to the downloader, which polls isFinish(), isStopped and
 * isErred to retry or end. stopDownload() may be called from another thread at any time, and
 * isAlreadyRunOut tells the downloader that run() has released its connection and file.
 */
package com.bririrex.app.sdk.transport.utils.httpparalleldownload;

import android.net.Network;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ParallelDownloadThread extends Thread {
    private static final String TAG = "ParallelDownloadThread";
    private int threadId = -1;
    private long blockSize;
    private long downedLength;
    /**
     * Set only on a clean end of stream or an empty clamped range; isFinish() needs it for a short
     * last block, whose downedLength never reaches blockSize.
     */
    private volatile boolean isFinished = false;
    private URL downUrl;
    private File saveFile;
    public volatile boolean isStopped = false;
    public volatile boolean isErred = false;
    /**
     * Set by stopDownload() from another thread and read by the download loop, hence volatile;
     * interrupt() is sent as well.
     */
    private volatile boolean isSetStop = false;
    /**
     * Written in the finally block only when a fetch was attempted, so a thread built with a
     * complete block never sets it.
     */
    public volatile boolean isAlreadyRunOut = false;
    /**
     * Static, so one value is shared by every download thread in the process.
     */
    private static Network networkSpecial;
    private ParallelDownloader downloader;
    private long totalFileSize = 0;

    public ParallelDownloadThread(ParallelDownloader downloader, URL downUrl, File saveFile, long blockSize, long downedLength, int threadId,
            long totalFileSize) {
        this.downUrl = downUrl;
        this.saveFile = saveFile;
        this.blockSize = blockSize;
        this.downloader = downloader;
        this.threadId = threadId;
        this.downedLength = downedLength;
        this.totalFileSize = totalFileSize;
    }

    public static void setNetworkSpecial(Network networkSpecial) {
        ParallelDownloadThread.networkSpecial = networkSpecial;
    }

    @Override
    public void run() {
        if (downedLength < blockSize) {// Not download completed
            HttpURLConnection http = null;
            RandomAccessFile randOut = null;
            InputStream inStream = null;
            try {
                if (isSetStop) {
                    isStopped = true;
                    return;
                }
                if (networkSpecial != null) {
                    http = (HttpURLConnection) networkSpecial.openConnection(downUrl);
                } else {
                    http = (HttpURLConnection) downUrl.openConnection();
                }
                http.setConnectTimeout(ParallelDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT);
                http.setReadTimeout(ParallelDownloader.DEFAULT_HTTP_READ_TIMEOUT);
                http.setRequestMethod("GET");
                http.setRequestProperty("Accept", "*/*");
                http.setRequestProperty("Referer", downUrl.toString());
                http.setRequestProperty("Charset", "UTF-8");

                // Example: 10 bytes over 3 threads gives blockSize 4; thread 3 with nothing
                // fetched gets startPos 8 and endPos 11, which the clamp below cuts to 9, so it
                // requests bytes=8-9.
                long startPos = blockSize * (threadId - 1) + downedLength;// Start
                                                                          // position
                long endPos = blockSize * threadId - 1;// End position
                if (endPos >= totalFileSize) {
                    endPos = totalFileSize - 1;
                }
                if (startPos > endPos) {
                    // The clamped last block is already fully fetched
                    this.isFinished = true;
                    return;
                }

                // The thread fetches only the part of the source that needs to be
                // downloaded.
                http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                // Set the user agent
                http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET "
                        + "CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                http.setRequestProperty("Connection", "Keep-Alive");
                inStream = http.getInputStream();
                byte[] buffer = new byte[1024];
                int offset = 0;
                VLog.v(TAG, "Thread " + this.threadId + " start download from position " + startPos + ",end:" + endPos);
                // If a stop lands here, randOut stays null, but the loop below tests isSetStop
                // first and never writes to it.
                if (!isSetStop) {
                    randOut = new RandomAccessFile(this.saveFile, "rw");
                    randOut.seek(startPos);
                }
                while (!isSetStop && (offset = inStream.read(buffer, 0, 1024)) != -1) {
                    randOut.write(buffer, 0, offset);
                    downedLength += offset;
                    // The cumulative per-block count is what getBlockIdsAndSizes saves for
                    // resuming, while addDownloadSize adds only this chunk to the running total.
                    downloader.updateBlockData(threadId, downedLength);
                    downloader.addDownloadSize(offset);
                }
                if (isSetStop) {
                    isStopped = true;
                } else {
                    // Mark the thread downloaded
                    this.isFinished = true;
                }
            } catch (Exception e) {
                // -1 keeps isFinish() false; a retry thread resumes from the downloader's
                // blockData, which still holds the last count written.
                downedLength = -1;
                if (isSetStop) {
                    isStopped = true;
                } else {
                    isErred = true;
                }
                VLog.e(TAG, e);
            } finally {
                if (http != null) {
                    http.disconnect();
                }
                IoUtils.closeSilently(inStream);
                IoUtils.closeSilently(randOut);
                // The pause comes before isAlreadyRunOut is set, so the downloader's wait after a
                // stop lasts until this point.
                VThreadUtil.sleep(100);
                isAlreadyRunOut = true;
            }
        }
    }

    public void stopDownload() {
        isSetStop = true;
        // A thread whose run() has already ended will not mark itself stopped, so that happens
        // here.
        if (isAlreadyRunOut && !isFinish()) {
            isStopped = true;
        }
        this.interrupt();// Interrupts the thread
    }

    public boolean isFinish() {
        // Whether the thread has completed downloading or not
        return isFinished || downedLength >= blockSize;
    }

    /**
     * Cumulative download completed length
     */
    public long getDownLength() {
        return downedLength;
    }
}
