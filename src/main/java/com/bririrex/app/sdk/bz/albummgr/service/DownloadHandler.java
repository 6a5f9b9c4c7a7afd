/*
 * Downloads album media from one device: full videos and images, each kind serialized by its own
 * lock, plus a background worker that fetches still thumbnails queued by name. Each download
 * builds a DownloadProgressListener that the transport drives. The listener records progress into
 * videoLoadInfo or imageLoadInfo, writes the database row when the transfer starts and again when
 * it finishes, and forwards events to both the FileDownloadListener and the DeviceDownloadMgr.
 * Transfers stop when the transport polls isInterrupt and gets true, which reads the
 * videoInterrupt or imageInterrupt flags. The thumbnail queue, its source map and the two
 * thumbnail flags are shared between callers and the worker, and are only touched under the
 * thumbSourceFiles lock.
 */
package com.bririrex.app.sdk.bz.albummgr.service;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.video.VideoOperateService;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DownloadHandler {
    private static final String TAG          = "DownloadHandler";
    public static final String  THUMB_SUFFIX = "_T.jpg";
    /**
     * Replaced at the start of every downloadVideo call. Its isLoading flag stays true until that
     * call returns, and isDownloading reads it together with localPath.
     */
    public FileLoadInfo         videoLoadInfo;
    public FileLoadInfo         imageLoadInfo;
    /**
     * Reset to false at the start of each download of its kind and polled through the listener's
     * isInterrupt. Setting it to true while a transfer runs makes the transport stop, and the stop
     * ends in onStopped.
     */
    protected boolean           imageInterrupt;
    protected boolean           videoInterrupt;
    /**
     * Bare file names, taken from local URLs, whose thumbnails still need fetching. This list is
     * read and changed while holding the lock of thumbSourceFiles.
     */
    protected ArrayList<String> pendingThumbNames;
    /**
     * The collection each queued name was added from, used to look up its remote name.
     */
    protected final HashMap<String, Collection<VBaseFile>> thumbSourceFiles = new HashMap<>();
    /**
     * Set whenever names are queued. The worker exits as soon as this is false or the queue is
     * empty.
     */
    protected boolean           thumbQueueActive;
    /**
     * True while a worker thread is draining the queue. Because it is read and set under the
     * thumbSourceFiles lock, at most one worker runs at a time.
     */
    protected boolean           thumbWorkerRunning;

    private LocalResService resSev;
    private DeviceDownloadMgr mgr;
    private final Device mDev;
    private final long albumId;
    private FileDownloadListener mListener;
    /**
     * Serializes downloadVideo calls, while downImageLock serializes downloadImage. One video and
     * one image can therefore transfer at the same time.
     */
    private Object downVideoLock = new Object();
    private Object downImageLock = new Object();

    public DownloadHandler(LocalResService resSev,DeviceDownloadMgr mgr,Device dev,long albumId,FileDownloadListener listener) {
        videoLoadInfo = new FileLoadInfo();
        imageLoadInfo = new FileLoadInfo();
        imageInterrupt = false;
        videoInterrupt = false;
        pendingThumbNames = new ArrayList<>();
        thumbQueueActive = false;
        thumbWorkerRunning = false;
        this.resSev = resSev;
        this.mgr = mgr;
        this.mDev = dev;
        this.albumId = albumId;
        this.mListener = listener;
    }

    /**
     * Reports true only for the file currently in flight of the matching kind. Video files are
     * checked against videoLoadInfo and every other file against imageLoadInfo, and a null file
     * gives false.
     */
    public boolean isDownloading(VBaseFile baseFile) {
        if (baseFile == null) {
            return false;
        } else if (baseFile.isVideoFile()) {
            return videoLoadInfo.isLoading && videoLoadInfo.localPath.equals(baseFile.getLocalUrl());
        } else {
            return imageLoadInfo.isLoading && imageLoadInfo.localPath.equals(baseFile.getLocalUrl());
        }
    }

    /**
     * Only locked videos need the device's super-download mode, and a null video never does.
     */
    private boolean isNeedSuperDownload(VVideo video) {
        if (video != null) {
            return video.getIsLocked();
        }
        return false;
    }

    /**
     * Blocks the caller for the whole transfer, and all callbacks arrive before it returns. Files
     * that already exist locally are reported as finished without any transfer.
     */
    public void downloadVideo(final VVideo video) {
        synchronized (downVideoLock) {
            // Returns at once, leaving videoLoadInfo untouched, when the device has devApiType 1
            // and its recording has started.
            if (mDev.devApiType == 1 && mDev.recordInfo.isStarted) {
                return;
            }
            AppLib.getInstance().localResMgr.deleteLocalFile(mDev);
            // Enabled before any transfer so the locked video is fetched in that mode.
            if (isNeedSuperDownload(video)) {
                AppLib.getInstance().devMgr.setSuperDownloadEnable(mDev, true);
            }
            // Cleared here so a stop request aimed at an earlier download does not cancel this
            // one.
            videoInterrupt = false;
            final File file = new File(video.getLocalUrl());
            // A fresh info object carries this file's path, which is what isDownloading compares
            // against.
            videoLoadInfo = new FileLoadInfo(video.getLocalUrl(), video.getName());
            videoLoadInfo.isLoading = true;
            DownloadProgressListener listener = new DownloadProgressListener() {
                // Filled by onStart with the existing row or the inserted video. onFinish depends
                // on onStart having run first.
                VVideo dbVideo = null;
                @Override
                public void onStart(long fileSize) {
                    videoLoadInfo.fileSize = fileSize;
                    // The reported total size is recorded here. The finish check below compares
                    // against this value.
                    video.setFileSize(fileSize);
                    dbVideo = resSev.videoDao.queryByFilePath(video.getLocalUrl(), false);
                    if (dbVideo == null) {
                        dbVideo = video;
                        dbVideo.setFileCreateTime(System.currentTimeMillis());
                        resSev.videoDao.insert(video);
                    } else {
                        dbVideo.setFileSize(fileSize);
                        dbVideo.setFileCreateTime(System.currentTimeMillis());
                        resSev.videoDao.update(dbVideo);
                    }
                    VLog.i(TAG, "onstart:" + video.getName());
                    mListener.onStart(videoLoadInfo);
                }

                @Override
                public void onFinish(String absolutePath) throws IOException {
                    // The download fails if the file is under 1000 bytes or shorter than the size
                    // reported at start. For example, a reported size of 5,000,000 with 4,999,000
                    // bytes on disk takes the error path, which deletes the file and raises the
                    // retry count.
                    if (file.length() < 1000L || file.length() < video.getFileSize()) {
                        if (GlobalConfig.IS_DEBUG_MODE) {
                            String path = StorageMgr.CACHE_PATH_ROOT + "errorFile/";
                            FileUtils.createIfNoExists(path);
                            FileUtils.copyFile(absolutePath, path + FileUtils.getFileName(absolutePath));
                        }
                        onDownError(null);
                    } else {
                        // Only for type 7 is the type rewritten, to 0 for urgent files and 1
                        // otherwise, and only then is the duration read from the downloaded file.
                        if (video.getType() == 7) {
                            if (video.getIsUrgentFile()) {
                                dbVideo.setType(0);
                            } else {
                                dbVideo.setType(1);
                            }
                            dbVideo.duration = VideoOperateService.getVideoDuration(dbVideo.getLocalUrl());
                            dbVideo.setIsDeleted(false);
                        }
                        dbVideo.setIsDownFinish(true);
                        dbVideo.setIsDeleted(false);
                        dbVideo.setIsFave(false);
                        // The row is queried again by path to choose between insert and update. On
                        // update, the actual on-disk length replaces the reported size.
                        VVideo tmpVideo = resSev.videoDao.queryByFilePath(dbVideo.getLocalUrl());
                        VLog.i(TAG, "onFinish tmpVideo = " + tmpVideo + "video duration" + dbVideo.duration);
                        if (tmpVideo == null) {
                            resSev.videoDao.insert(dbVideo);
                        } else {
                            dbVideo.setFileSize(file.length());
                            resSev.videoDao.updateByLocalUrl(dbVideo);
                        }
                        // Once the row is final, the new file is scanned by path and queued for
                        // thumbnail generation when a thumbnail utility exists.
                        resSev.videoDao.scanFileByPath(new String[] {dbVideo.getLocalUrl()});
                        if (AppLib.getInstance().localResMgr.thumbUtil != null) {
                            AppLib.getInstance().localResMgr.thumbUtil.addJob(dbVideo);
                        }
                        VLog.i(TAG, "download finish type:" + dbVideo.getType() + ",albumsId" + dbVideo.getAlbumsId() + ",localurl" + dbVideo.getLocalUrl());
                        mgr.onDownOk(video);
                        mListener.onFinish(videoLoadInfo);
                    }
                }

                @Override
                public void onDownloadSize(long recvFileSize) {
                    videoLoadInfo.loadSize = recvFileSize;
                    mListener.onDownloadSizeChanged(videoLoadInfo);
                }

                @Override
                public boolean isInterrupt() {
                    // Losing the connection of the current device stops the transfer whatever the
                    // interrupt flag says.
                    if (!AppLib.getInstance().devMgr.getCurConnectDev().isConnected) {
                        return true;
                    }
                    return videoInterrupt;
                }

                @Override
                public void onDownError(TransportException e) {
                    // Counts the failed attempt on the video, deletes the partial file, then tells
                    // the manager before the listener.
                    video.setDownNum(video.getDownNum() + 1);
                    VLog.w(TAG, video.getName() + " download error, downSize = " + file.length());
                    file.delete();
                    mgr.onDownError(video);
                    mListener.onDownError(videoLoadInfo);
                }

                @Override
                public void onStopped(String localPath) {
                    // A stopped transfer also removes the partial file, but it leaves the retry
                    // count alone and reports a cancel rather than an error.
                    VLog.w(TAG, video.getName() + " download stopped, downSize = " + file.length());
                    file.delete();
                    mListener.onCanceled(videoLoadInfo);
                }
            };
            // The thumbnail video is fetched first. If a stop request arrives during it, the main
            // transfer is skipped and reported as cancelled.
            downThumnailVideo(video);
            if(videoInterrupt){
                mListener.onCanceled(videoLoadInfo);
                videoLoadInfo.isLoading = false;
                return;
            }
            // An existing file counts as complete without any size check. Both fileSize and
            // loadSize are set to its length before success is reported.
            if (!file.exists()) {
                // Type 7 files are fetched over HTTP from the remote URL. All others go through
                // the device router with the device transport.
                if (video.getType() == 7) {
                    try {
                        new HttpDownloader().downloadFile(video.getRemoteUrl(), file, listener, false);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        DeviceRouterService.getInstance().deviceRouter.downloadVideo(mDev,video, listener);
                    } catch (Exception e) {
                        VLog.e(TAG, e);
                        listener.onDownError(new TransportException(e));
                    }
                }
            } else {
                videoLoadInfo.fileSize = videoLoadInfo.loadSize = file.length();
                VLog.v(TAG, "file " + video.getName() + " has exist.");
                mgr.onDownOk(video);
                mListener.onFinish(videoLoadInfo);
            }
            // Sent whenever the file is on disk afterwards, including the pre-existing case. The
            // error and stop paths delete the file, so they send nothing.
            if (file.exists()) {
                resSev.notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, videoLoadInfo);
            }
            // Cleared whatever the outcome. The early returns above skip this, and the recording
            // check exits before isLoading was ever set.
            videoLoadInfo.isLoading = false;
        }
    }

    private void downThumnailVideo(final VVideo video) {
        // No thumbnail video is fetched for devApiType 1, for devices without small-stream
        // support, or for locked videos.
        if (mDev.devApiType == 1 || !mDev.isSuportSmallStream()||video.getIsLocked() ){
            return;
        }
        final File thumbFile = new File(video.getThubmVideoPath());
        DownloadProgressListener listener = new DownloadProgressListener() {
            public void onStart(long fileSize) {
                VLog.v(TAG, video.getName() + ":onStart thumnailVideo");
            }

            public void onDownloadSize(long recvFileSize) {
            }

            public void onFinish(String absolutePath) {
                // Files under 1000 bytes are treated as failed and deleted, so the next pass of
                // the loop below tries again.
                if (thumbFile.length() < 1000L) {
                    if (GlobalConfig.IS_DEBUG_MODE) {
                        String path = StorageMgr.CACHE_PATH_ROOT + "errorFile/";
                        FileUtils.createIfNoExists(path);
                        FileUtils.copyFile(absolutePath, path + FileUtils.getFileName(absolutePath));
                    }
                    onDownError(null);
                } else {
                    VLog.i(TAG, video.getName() + " download thumnailVideo finish, downSize = " + thumbFile.length());
                }
            }

            // Shares the main video's flag, so one stop request ends both the thumbnail video and
            // the full download.
            public boolean isInterrupt() {
                return videoInterrupt;
            }

            public void onDownError(TransportException e) {
                VLog.w(TAG, video.getThubmVideoName() + " download thumnailVideo error, downSize = " + thumbFile.length());
                thumbFile.delete();
            }

            public void onStopped(String localPath) {
                VLog.w(TAG, video.getThubmVideoName() + " download thumnailVideo stopped, downSize = " + thumbFile.length());
                thumbFile.delete();
            }
        };
        // Makes up to three passes. Each pass downloads only when the thumbnail file is missing,
        // so after a success the remaining passes only log. A stop request ends the loop early.
        for(int i = 0;i < 3 ;i++){
            if(videoInterrupt){
                break;
            }
            if (!thumbFile.exists()) {
                try {
                    mDev.getTransportLayer(Device.FILE_TP).download(video.getThubmVideoName(), thumbFile, listener, mDev.isUnLimitBrandWidth());
                } catch (Exception e) {
                    VLog.e(TAG, e);
                    // Transport exceptions go through the same error handler, which deletes the
                    // partial file so a later pass retries.
                    listener.onDownError(new TransportException(e));
                }
            } else {
                VLog.v(TAG, "file " + video.getThubmVideoName() + " has exist.");
            }
        }
    }

    /**
     * Follows the same flow as downloadVideo, with four differences: there is no thumbnail
     * pre-step, the finished row is always written with updateByLocalUrl, the change message
     * carries no payload, and the recording check is also polled mid-transfer.
     */
    public void downloadImage(final VImage image) {
        synchronized (downImageLock) {
            if (mDev.devApiType == 1 && mDev.recordInfo.isStarted) {
                return;
            }
            AppLib.getInstance().localResMgr.deleteLocalFile(mDev);
            imageInterrupt = false;
            final File file = new File(image.getLocalUrl());
            imageLoadInfo = new FileLoadInfo(image.getLocalUrl(), image.getName());
            imageLoadInfo.isLoading = true;
            DownloadProgressListener listener = new DownloadProgressListener() {
                // Set in onStart to the existing row or the inserted image. onFinish updates it by
                // local URL and relies on onStart having run.
                VImage dbImage = null;
                @Override
                public void onStart(long fileSize) {
                    // As on the video path, the reported total size is stored here, so the finish
                    // check requires the complete byte count.
                    image.setFileSize(fileSize);
                    imageLoadInfo.fileSize = fileSize;
                    dbImage = resSev.imageDao.queryByFilePath(image.getLocalUrl(), false);
                    if (dbImage == null) {
                        dbImage = image;
                        dbImage.setFileCreateTime(System.currentTimeMillis());
                        resSev.imageDao.insert(image);
                    } else {
                        dbImage.setFileCreateTime(System.currentTimeMillis());
                        dbImage.setFileSize(fileSize);
                        resSev.imageDao.update(dbImage);
                    }
                    mListener.onStart(imageLoadInfo);
                }

                @Override
                public void onFinish(String absolutePath) {
                    // Same acceptance rule as videos: at least 1000 bytes, and no shorter than the
                    // size reported at start.
                    if (file.length() < 1000L || file.length() < image.getFileSize()) {
                        if (GlobalConfig.IS_DEBUG_MODE) {
                            String path = StorageMgr.CACHE_PATH_ROOT + "errorFile/";
                            FileUtils.createIfNoExists(path);
                            FileUtils.copyFile(absolutePath, path + FileUtils.getFileName(absolutePath));
                        }
                        onDownError(null);
                    } else {
                        // For type 7 the type becomes 0 for urgent files and 1 otherwise. Other
                        // types keep their stored value.
                        if (image.getType() == 7) {
                            if (image.getIsUrgentFile()) {
                                dbImage.setType(0);
                            } else {
                                dbImage.setType(1);
                            }
                        }
                        dbImage.setIsDownFinish(true);
                        dbImage.setIsDeleted(false);
                        resSev.imageDao.updateByLocalUrl(dbImage);
                        resSev.imageDao.scanFileByPath(new String[] {dbImage.getLocalUrl()});
                        VLog.i(TAG, "download finish type:" + dbImage.getType() + ",albumsId" + dbImage.getAlbumsId() + ",localurl" + dbImage.getLocalUrl());
                        mgr.onDownOk(image);
                        mListener.onFinish(imageLoadInfo);
                    }
                }

                @Override
                public void onDownloadSize(long recvFileSize) {
                    imageLoadInfo.loadSize = recvFileSize;
                    mListener.onDownloadSizeChanged(imageLoadInfo);
                }

                @Override
                public boolean isInterrupt() {
                    // If recording starts mid-transfer, the manager's whole download list is
                    // cleared and this transfer stops.
                    if (mDev.devApiType == 1 && mDev.recordInfo.isStarted) {
                        mgr.removeAllFileFromDownloadList();
                        return true;
                    }
                    return imageInterrupt;
                }

                @Override
                public void onDownError(TransportException e) {
                    // Counts the failed attempt, tells the manager, deletes the partial file, then
                    // reports the error to the listener.
                    image.setDownNum(image.getDownNum() + 1);
                    mgr.onDownError(image);
                    VLog.w(TAG, image.getName() + " download error, downSize = " + file.length());
                    file.delete();
                    mListener.onDownError(imageLoadInfo);
                }

                @Override
                public void onStopped(String localPath) {
                    VLog.w(TAG, image.getName() + " download stopped, downSize = " + file.length());
                    file.delete();
                    mListener.onCanceled(imageLoadInfo);
                }
            };
            if (!file.exists()) {
                if (image.getType() == 7) {
                    try {
                        // Type 7 images come over HTTP from the remote URL. Other images go
                        // through the device router.
                        new HttpDownloader().downloadFile(image.getRemoteUrl(), file, listener, false);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        DeviceRouterService.getInstance().deviceRouter.downloadImage(mDev,image, listener);
                    } catch (Exception e) {
                        VLog.e(TAG, e);
                        listener.onDownError(new TransportException(e));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else {
                // An existing file is reported as finished with its on-disk length used for both
                // sizes, and no transfer takes place.
                imageLoadInfo.fileSize = imageLoadInfo.loadSize = file.length();
                mgr.onDownOk(image);
                mListener.onFinish(imageLoadInfo);
                VLog.i(TAG, "file " + image.getName() + " has exist.");
            }
            if (file.exists()) {
                resSev.notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
            }
            imageLoadInfo.isLoading = false;
        }
    }

    /**
     * Queues one name per file, derived from its local URL, then starts a worker unless one is
     * already running. If files is null, nothing is added and an already-queued backlog can still
     * start a worker. With an empty queue the call simply returns.
     */
    public void downloadThumb(final Collection<VBaseFile> files) {
        synchronized (thumbSourceFiles) {
            if (files != null) {
                for (VBaseFile baseFile : files) {
                    String name = FileUtils.getUrlFileName(baseFile.getLocalUrl());
                    // Duplicates are kept. A name queued twice is processed twice, and the second
                    // pass skips it because the file then exists.
                    pendingThumbNames.add(name);
                    // A later call that queues the same name replaces the collection stored for
                    // it.
                    thumbSourceFiles.put(name, files);
                }
            }
            if (pendingThumbNames.isEmpty()) {
                return;
            }
            thumbQueueActive = true;
            if (thumbWorkerRunning) {
                return;
            }
            // Set while still holding the lock, so a concurrent caller sees it and does not start
            // a second thread.
            thumbWorkerRunning = true;
        }
        new VRunnable("res_down_thumb") {
            // Holds the size reported by onStart for the current transfer. If onStart does not
            // fire, it keeps the value from the previous file.
            long fileSize;
            DownloadProgressListener progressListener = new DownloadProgressListener() {
                @Override
                public void onStart(long longFileSize) {
                    fileSize = longFileSize;
                }

                @Override
                public void onFinish(String absolutePath) {
                    VLog.i(TAG, "onFinish " + absolutePath);
                }

                @Override
                public void onDownloadSize(long recvFileSize) {

                }

                @Override
                public boolean isInterrupt() {
                    // Thumbnail transfers are never interrupted from this side.
                    return false;
                }

                @Override
                public void onDownError(TransportException e) {
                    VLog.e(TAG, e);
                }

                @Override
                public void onStopped(String localPath) {

                }
            };

            public void vrun() {
                while (true) {
                    String thumbName;
                    Collection<VBaseFile> sourceFiles;
                    synchronized (thumbSourceFiles) {
                        // The exit test and the flag reset share the enqueue lock. Any enqueue
                        // either sees the worker still running, in which case the worker will pick
                        // up its name, or sees it stopped and starts a new one, so no queued name
                        // is left behind.
                        if (pendingThumbNames.isEmpty() || !thumbQueueActive) {
                            thumbWorkerRunning = false;
                            break;
                        }
                        thumbName = pendingThumbNames.remove(0);
                        // The map entry is kept while the same name still appears later in the
                        // queue, and is removed on its last occurrence. For a queue x, y, x, the
                        // first x uses get and the second x uses remove.
                        sourceFiles = pendingThumbNames.contains(thumbName) ? thumbSourceFiles.get(thumbName) : thumbSourceFiles.remove(thumbName);
                    }
                    // The thumbnail is stored in the device cache under the queued name followed
                    // by _thumb.JPG, and its existence there is what marks it as done.
                    String thumbPath = StorageMgr.getCachePath(mDev) + thumbName + "_thumb.JPG";
                    File thumbFile = new File(thumbPath);
                    // The remote name is looked up in the collection from the call that queued
                    // this name.
                    String remoteName = DeviceRouterService.getInstance().deviceRouter.getRemoteName(thumbName, sourceFiles);
                    // An existing thumbnail is skipped, although the remote name has already been
                    // resolved by this point.
                    if (thumbFile.exists()) {
                        continue;
                    }
                    try {
                        // Devices that need one-by-one downloads get a 200 ms pause before each
                        // thumbnail fetch.
                        if (VerConstant.isDeviceNeedDownloadOneByOne(mDev)) {
                            VLog.v(TAG, "miniOne down res thumb.  sleep 200");
                            TimeUtils.sleep(200L);
                        }
                        mDev.getTransportLayer(Device.FILE_TP).download(remoteName, thumbFile, progressListener, mDev.isUnLimitBrandWidth());
                        // The file is kept only if it has at least 1000 bytes and exactly the size
                        // reported at start. For example, 40,000 bytes against a reported 40,960
                        // gets deleted.
                        if (thumbFile.length() < 1000L || thumbFile.length() != fileSize) {
                            thumbFile.delete();
                        }
                    } catch (Exception e) {
                        // Any exception deletes the partial file, and the worker moves on to the
                        // next name.
                        thumbFile.delete();
                        VLog.e(TAG, e);
                    }
                }
                // The running flag was cleared under the queue lock before the notification, so a
                // call made after that notification starts a new worker.
                resSev.notifyMessage(GlobalMsgID.LOACL_RESOURCE_THUMB_DOWNLOAD_FINISH, null);
            }
        }
                .start();
    }
}
