package com.bririrex.app.sdk.transport.utils.httpparalleldownload;

import android.annotation.SuppressLint;
import android.net.Network;
import android.text.TextUtils;

import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits one HTTP resource into threadNum byte ranges fetched in parallel into one file, with
 * per-block progress that can be saved and resumed.
 */
public class ParallelDownloader {
    private static final String TAG = "ParallelDownloader";
    // File the download is saved to
    private File saveFile;
    // Block state information: threadId -> downloaded length of the block
    public Map<Integer, Long> blockData;
    // The downloaded file length
    private volatile long downloadSize = 0;
    // The original file length
    private long orignfileSize = 0;
    public static final String BLOCK_SPLIT_FLAG = ",";
    // The size of each block
    private long blockSize;
    private String mDownloadUrl;
    private ParallelDownloadThread[] threads; // Cache the downloaded thread object
    /**
     * get then number of threads
     */
    public int getThreadNum() {
        return threads.length;
    }

    /**
     * get the length of the original file.
     */
    public long getFileSize() {
        return orignfileSize;
    }

    private static Network networkSpecial;

    public static void setNetworkSpecial(Network networkSpecial) {
        ParallelDownloader.networkSpecial = networkSpecial;
    }

    // add downloaded length
    protected synchronized void addDownloadSize(int size) {
        this.downloadSize += size;
    }

    // accumulative download completed length of the thread with id threadId
    protected synchronized void updateBlockData(int threadId, long size) {

        // threadId id
        // downlength Last accumulative download completed length
        blockData.put(threadId, size);
    }

    // return string array that stores the thread ids and the corresponding downloaded lengths
    public String[] getBlockIdsAndSizes() {
        // Two parallel comma lists, ids then lengths, in the map's iteration order; phraseDownInfo
        // reads them back by matching index.
        String[] ret = { "", "" }; // Store thread id, corresponding
                                   // downloaded length
        boolean firstThread = true;
        for (Integer threadId : blockData.keySet()) {
            if (firstThread) {
                ret[0] += threadId;
                ret[1] += String.valueOf(blockData.get(threadId));
                firstThread = false;
            } else {
                ret[0] += ParallelDownloader.BLOCK_SPLIT_FLAG + threadId;
                ret[1] += ParallelDownloader.BLOCK_SPLIT_FLAG + String.valueOf(blockData.get(threadId));
            }
        }
        return ret;
    }

    private static final int DOWN_RETRYNUM = 20;
    public boolean isDownFinish;
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 60000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 60000;
    private int retryNum;

    /**
     * Constructor for a download without saved progress
     */
    public ParallelDownloader(String downloadUrl, File fileSaveDir, int threadNum) throws DownloadException {
        this(downloadUrl, null, null, fileSaveDir, threadNum);
    }

    /**
     * Constructor that resumes from saved thread ids and downloaded sizes.
     */
    public ParallelDownloader(String downloadUrl, String threadIds, String alreadyDownSize, File fileSaveDir, int threadNum)
            throws DownloadException {
        this(downloadUrl, phraseDownInfo(threadIds, alreadyDownSize), fileSaveDir, threadNum);
    }

    /**
     * constructor
     *
     * @param downloadUrl
     *            download address
     * @param blockData
     *            Download progress information, Integer：threadId(thread id), Long：the
     *            completed size of the block. Can be null. Block size must equal to threadNum.
     * @param fileSaveDir
     *            file the download is saved to
     * @param threadNum
     *            downloading thread number
     * @throws DownloadException
     */
    public ParallelDownloader(String downloadUrl, Map<Integer, Long> blockData, File fileSaveDir, int threadNum) throws DownloadException {
        // The save path's parent directory is created before any request.
        FileUtils.createIfNoExists(fileSaveDir.getParent());
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            this.mDownloadUrl = downloadUrl;
            URL downUrl = new URL(mDownloadUrl);
            this.saveFile = fileSaveDir;
            // Allocate the download thread slots
            this.threads = new ParallelDownloadThread[threadNum];
            if (networkSpecial != null) {
                conn = (HttpURLConnection) networkSpecial.openConnection(downUrl);
            } else {
                conn = (HttpURLConnection) downUrl.openConnection();
            }
            conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Referer", downloadUrl);
            // Setting the content format
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Connect the network
            conn.connect();
            printResponseHeader(conn);
            // response code
            int responseCode = conn.getResponseCode();
            // Only a plain 200 with a positive Content-Length is accepted; 4098 means no usable
            // length, 4099 a non-200 reply.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // Gets the file length

                orignfileSize = conn.getContentLength();
                print("orignfileSize: " + orignfileSize);
                if (orignfileSize <= 0) {
                    throw new DownloadException(4098);
                }
            } else {
                print("responseCode: " + responseCode);
                throw new DownloadException(4099);
            }

            // Sets the size of the downloaded slices should be
            this.blockData = blockData;
            // Ceiling division so the blocks cover the whole file. Example: 1001 bytes over 4
            // threads gives blockSize 251, the last block clamped to 248 bytes.
            if (orignfileSize % threads.length == 0) {
                blockSize = (int) (orignfileSize / threads.length);
            } else {
                blockSize = (int) (orignfileSize / threads.length + 1);
            }

            // If download progress is not empty, must be in the order to figure out how much downloaded, the threadId is from 1 to
            // threads.length
            if (this.blockData != null && this.blockData.size() == threads.length) {
                for (int i = 0; i < threads.length; i++) {
                    downloadSize += this.blockData.get(i + 1);
                }
                VLog.v(TAG, "has downlod size:" + downloadSize);
            }
        } catch (DownloadException e) {
            throw e;
        } catch (Exception e) {
            throw new DownloadException(-1, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
                IoUtils.closeSilently(is);
            }
        }

    }

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, Long> phraseDownInfo(String threadIds, String alreadyDownSize) {
        if (TextUtils.isEmpty(threadIds) || TextUtils.isEmpty(alreadyDownSize)) {
            return null;
        }
        VLog.v(TAG, "download info:" + threadIds + "," + alreadyDownSize);
        Map<Integer, Long> downData = new HashMap<Integer, Long>();
        String[] threadIdArr = threadIds.split(ParallelDownloader.BLOCK_SPLIT_FLAG);
        String[] downLengthArr = alreadyDownSize.split(ParallelDownloader.BLOCK_SPLIT_FLAG);
        for (int i = 0; i < downLengthArr.length; i++) {
            downData.put(Integer.valueOf(threadIdArr[i]), Long.valueOf(downLengthArr[i]));
        }
        return downData;
    }

    // get the file name from the url or the content-disposition header
    @SuppressLint("DefaultLocale")
    private String getFileName(HttpURLConnection conn) {
        String filename = mDownloadUrl.substring(mDownloadUrl.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(filename)) {
            for (int i = 0;; i++) {
                String mine = conn.getHeaderField(i);
                if (mine == null) {
                    break;
                }
                if ("content-disposition".equals(conn.getHeaderFieldKey(i).toLowerCase())) {
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
                    if (m.find()) {
                        return m.group(1);
                    }
                }
            }
            filename = UUID.randomUUID() + ".tmp";// Fall back to a random file name
        }
        return filename;
    }

    /**
     * Start downloading files
     *
     * @param listener
     *            listening to the download event
     * @return the downloaded file length
     * @throws IOException
     */
    @SuppressLint("UseSparseArrays")
    public long startDownload(DownloadProgressListener listener) throws IOException {
        // Reset the block records if none exist or they do not match the thread count.
        VLog.v(TAG, "Start to parallel download file: " + mDownloadUrl);
        URL downUrl = new URL(mDownloadUrl);
        // Without saved progress any old file is deleted so stale bytes are not kept; progress of
        // the wrong size is reset to zero but the file is kept.
        if (blockData == null) {
            if (saveFile.exists()) {
                saveFile.delete();
            }
            this.blockData = new HashMap<Integer, Long>();
            for (int i = 0; i < threads.length; i++) {
                this.blockData.put(i + 1, 0L);
            }
        } else if (blockData.size() != threads.length) {
            this.blockData.clear();
            for (int i = 0; i < threads.length; i++) {
                this.blockData.put(i + 1, 0L);
            }
        }
        RandomAccessFile randOut = null;
        try {
            // Preallocating the full length lets every thread seek to its own offset before
            // earlier blocks are written.
            randOut = new RandomAccessFile(this.saveFile, "rw");
            if (orignfileSize > 0) {
                randOut.setLength(orignfileSize);
            }
        } finally {
            IoUtils.closeSilently(randOut);
        }
        if (listener != null) {
            listener.onStart(orignfileSize);
        }
        // Start threads to divide and conquer

        for (int i = 0; i < this.threads.length; i++) {
            // Get the downloaded length of the block of thread i + 1
            long downLength = this.blockData.get(i + 1);
            // The thread has not finished downloading run threads
            if (downLength < blockSize && downloadSize < orignfileSize) {
                this.threads[i] = new ParallelDownloadThread(this, downUrl, saveFile, blockSize, this.blockData.get(i + 1), i + 1,
                        orignfileSize);
                this.threads[i].setPriority(5);
                this.threads[i].setName("download_thread_" + i);
                this.threads[i].start();
            } else {
                this.threads[i] = null;
            }
        }
        // Gives the threads time to start before polling.
        VThreadUtil.sleep(1000);
        boolean notFinished = true;
        int percent = -1;
        boolean isErred = false;
        boolean isStopped = false;
        while (notFinished) {// Loop determines if all the threads completed downloading
            notFinished = false;
            isStopped = false;
            // The default loop ends, if found during the loop unfinished thread, then the notfinished to true
            boolean downThreadErrored = false;
            for (int i = 0; i < this.threads.length; i++) {
                // A null, finished or stopped slot needs nothing; any stopped thread marks the
                // whole run as stopped.
                if (this.threads[i] == null || this.threads[i].isFinish() || this.threads[i].isStopped) {
                    if (this.threads[i] != null && this.threads[i].isStopped) {
                        isStopped = true;
                    }
                    continue;
                }
                notFinished = true;
                if (this.threads[i].isErred) {
                    VLog.d(TAG, "thread i" + i + "iserror");
                    // retryNum is shared by all blocks, so 20 restarts in total, not per block,
                    // end the download as an error.
                    if (retryNum < DOWN_RETRYNUM) {// retry download the number of
                        VLog.d(TAG, "thread i" + i + "restart");
                        this.threads[i] = new ParallelDownloadThread(this, downUrl, saveFile, blockSize, this.blockData.get(i + 1), i + 1,
                                orignfileSize);
                        this.threads[i].setPriority(5);
                        this.threads[i].start();
                        retryNum++;
                        downThreadErrored = true;
                    }
                }
            }
            // Once retries run out, every thread is told to stop; isErred keeps this from
            // repeating on later passes.
            if (notFinished && retryNum >= DOWN_RETRYNUM && !isErred) {
                for (ParallelDownloadThread t : threads) {
                    if (t != null) {
                        t.stopDownload();
                    }
                }
                isErred = true;
            }
            // Notify the current downloaded length whenever the percentage changes
            if (listener != null) {
                // Listener calls happen only when the whole percent value changes, not for every
                // buffer.
                int percentNow = orignfileSize <= 0 ? 0 : (int) (downloadSize * 100 / orignfileSize);
                if (percentNow != percent) {
                    percent = percentNow;
                    listener.onDownloadSize(downloadSize);
                }
            }
            if (listener != null && listener.isInterrupt()) {
                stopDownload();
                isStopped = true;
                break;
            }
            VThreadUtil.sleep(downThreadErrored ? 1000 : 100);
        }

        // Waits until each stopped thread has closed its connection and file before reporting, so
        // the file is no longer being written.
        if (isStopped) {
            boolean isAllRunOut = false;
            while (!isAllRunOut) {
                isAllRunOut = true;
                for (ParallelDownloadThread t : threads) {
                    if (t != null && !t.isAlreadyRunOut) {
                        isAllRunOut = false;
                        VThreadUtil.sleep(50);
                        break;
                    }
                }
            }
        }
        downloadEnd(isStopped, !notFinished, isErred, listener);
        VLog.v(TAG, "End to parallel download file:" + mDownloadUrl + ",download isStopped:" + isStopped + ",is err:" + isErred);
        return downloadSize;
    }

    /**
     * Error takes precedence over stop, and stop over finish; with none of them set no callback is
     * made.
     */
    private void downloadEnd(boolean isStopped, boolean isFinished, boolean isError, DownloadProgressListener listener) throws IOException {
        if (isError) {
            if (listener != null) {
                listener.onDownError(new TransportException(4099));
            }
        } else if (isStopped) {
            if (listener != null) {
                listener.onStopped(FileUtils.getFileName(mDownloadUrl));
            }
        } else if (isFinished) {
            isDownFinish = true;
            if (listener != null) {
                listener.onFinish(FileUtils.getFileName(mDownloadUrl));
            }
        }
    }

    /**
     * Only signals the threads; it does not wait for them to end.
     */
    public void stopDownload() {
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null && !threads[i].isFinish()) {
                threads[i].stopDownload();
            }
        }
    }
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();
        // Index 0 of the header fields is the status line, whose key is null; the loop ends at the
        // first null value.
        for (int i = 0;; i++) {
            String mine = http.getHeaderField(i);
            if (mine == null) {
                break;
            }
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            print(key + entry.getValue());
        }
    }

    private static void print(String msg) {
        VLog.v(TAG, msg);
    }
}
