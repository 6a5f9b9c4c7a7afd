/*
 * Keeps, for one device and album, the set of files known on the device and three pending queues:
 * type 3 videos (cropList), other videos and images. Background threads take files from those
 * queues and pass them to a DownloadHandler. updateFiles merges a device listing with local DAO
 * records into deviceFiles and, when auto-download is on, into the queues. download() checks
 * preconditions and starts a single coordinator thread guarded by isDownloading; doDownloadSeries
 * then starts workers that serve crop files first, then images, then videos. filesUpdateLock
 * guards deviceFiles and the queues. Whenever a file being downloaded leaves the queues, the
 * handler's interrupt flags are raised. SD card format, auto-download config and connect events
 * reset, requery or resume the flow.
 */
package com.bririrex.app.sdk.bz.albummgr.service;

import android.os.SystemClock;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.utils.LaotanFileUtils;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 设备下载管理
 */
public class DeviceDownloadMgr implements IDeviceStateListener, IMsgObserver {
    private static final String TAG = "DeviceDownloadMgr";
    /**
     * Set to true under downStartLock in download() and cleared in the coordinator thread's onEnd.
     * While it is true, download() starts no second thread and syncData2Device does nothing.
     */
    protected boolean isDownloading = false;//下载线程是否运行中
    /**
     * Written through setDownloadEnable. It is read only on the branch of isNeedDownload taken
     * when isFromCloud is false.
     */
    private boolean isEnableDownload = false;
    /**
     * Set by doDownloadSeries just before a worker starts and cleared in that worker's onEnd.
     * Managers of other hardware-associated devices read it in isNeedWaitOtherDeviceFinish.
     */
    private boolean isVideoDowning = false;//是否下载录像中
    private boolean isImageDowning = false;//是否下载图片中
    /**
     * onDownError keeps a failed file queued while getDownNum() is below this value. For example,
     * downNum 2 stays queued and downNum 3 is removed. start() resets every counter to 0.
     */
    private static final int MAX_DOWN_FAIL_NUM = 3;
    /**
     * Selects the branch of isNeedDownload. With true, only the contents of the three queues
     * decide whether work remains.
     */
    private boolean isFromCloud = true;
    /**
     * Guards deviceFiles and the three queues. downStartLock guards only the test-and-set of
     * isDownloading in download().
     */
    private Object filesUpdateLock =new Object();
    private Object downStartLock =new Object();
    private boolean isAgreedPrivacy=false;

    /**
     * 设备文件集合
     */
    private HashSet<VBaseFile> deviceFiles = new HashSet<VBaseFile>();
    /**
     * 等待下载的文件列表
     */
    private ArrayList<VBaseFile> imageList = new ArrayList<>();
    private ArrayList<VBaseFile> videoList = new ArrayList<>();
    /**
     * Holds videos whose getType() is 3. The worker serves this list before images and videos.
     * Each list is ordered by VBaseFile's natural ordering through Collections.sort.
     */
    private ArrayList<VBaseFile> cropList = new ArrayList<>();
    protected final Device device;
    private LocalResService resSev;
    /**
     * reInit, delete, remove, stop and the device-state callbacks write its interrupt and
     * thumbnail fields directly.
     */
    public DownloadHandler handler;
    /**
     * 手动下载选片
     */
    public static boolean isManualDownload = false;

    /**
     * 拍照模式预览中不下载
     * */
    public static boolean isPreviewMode = false;
    /**
     * Scopes the DAO queries in syncData2Device to this album.
     */
    protected final Long albumId;

    /**
     * 下载停止监听
     * */
    private OnDownLoadStopLitener onDownLoadStopLitener;

    /**
     * Subscribes to device-state changes and five messages. destory unsubscribes exactly the same
     * five, so the two lists must be kept in step.
     */
    public DeviceDownloadMgr(LocalResService resSev, Device device, long albumId, FileDownloadListener downLstener) {
        this.resSev = resSev;
        this.device = device;
        this.albumId = albumId;
        handler = new DownloadHandler(resSev, this, device, albumId, downLstener);
        DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_START, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this);
        AppLib.getInstance().liveMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this);
        AppLib.getInstance().liveMgr.register(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE,this);
    }

    /**
     * 还原到默认状态
     */
    public void reInit(){
        synchronized (filesUpdateLock) {
            // Passes a copy because remove() calls deviceFiles.removeAll(files), and iterating
            // deviceFiles while removing from it would throw ConcurrentModificationException. With
            // true, the queues and deviceFiles all end up empty.
            remove(new ArrayList<VBaseFile>(deviceFiles), true);

            setDownloadEnable(false);
            handler.thumbQueueActive = false;
            handler.imageInterrupt=false;
            handler.videoInterrupt=false;
            // thumbSourceFiles serves as the monitor for both thumbnail collections, so they are
            // cleared together.
            synchronized (handler.thumbSourceFiles) {
                handler.pendingThumbNames.clear();
                handler.thumbSourceFiles.clear();
            }
        }
    }

    public void destory() {
        DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
        AppLib.getInstance().devMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_START, this);
        AppLib.getInstance().devMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, this);
        AppLib.getInstance().devMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this);
        AppLib.getInstance().liveMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this);
        AppLib.getInstance().liveMgr.unRegister(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, this);
        // Drops the stop listener before stop(), so the workers' onEnd no longer reports to it.
        cancelDownLoadStopLitener();

        stop();
        deviceFiles.clear();
    }

    public void setDownloadEnable(boolean isEnableDownload) {
        this.isEnableDownload = isEnableDownload;
    }

    /**
     * A null or empty list returns before any lock is taken. Files of type 1 are also deleted on
     * the device.
     */
    public void delete(List<VBaseFile> files) {
        VLog.i(TAG, "delete");
        if (files == null || files.isEmpty()) {
            return;
        }
        ArrayList<VBaseFile> delList = new ArrayList<>();
        synchronized (filesUpdateLock) {
            // Runs with true, so the files leave deviceFiles as well as the queues, and a start()
            // will not bring them back.
            remove(files, true);

            for (VBaseFile file : files) {
                if (isNeedDelRemoteFile(file)) {
                    delList.add(file);
                }
                if (file.isVideoFile()) {
                    if (handler.isDownloading(file)) {
                        handler.videoInterrupt = true;
                    }
                } else {
                    if (handler.isDownloading(file)) {
                        handler.imageInterrupt = true;
                    }
                }
            }
        }
        // The remote delete runs on its own thread after the lock is released, so the synchronous
        // command does not block queue updates.
        if (!delList.isEmpty()) {
            new VRunnable("deleteRemoteFile") {
                @Override
                public void vrun() {
                    RemoteOptor.synSendCtrlCmd(device, AbsApi.RES_EVENT_DEL, delList);
                }
            }.start();
        }
    }

    public void stop() {
        VLog.i(TAG, "stop down");
        //从下载列表移除，本地有下载则自动停止
        removeAllFileFromDownloadList();
        setDownloadEnable(false);
        handler.imageInterrupt = true;
        handler.videoInterrupt = true;
    }

    /**
     * Rebuilds the queues from every known device file and resets the retry counters to 0. The
     * lists are cleared under the lock.
     */
    public void start() {
        VLog.i(TAG, "start down deviceFiles:" + deviceFiles.size());
        synchronized (filesUpdateLock) {
            videoList.clear();
            cropList.clear();
            imageList.clear();
            //重置选中状态和下载次数,并添加到下载列表
            for (VBaseFile file : deviceFiles) {
                file.setIsCheck(true);
                file.setDownNum(0);
                if (file.isVideoFile()) {
                    // Type 3 videos go to cropList, which the worker serves first.
                    if (file.getType() == 3) {
                        cropList.add(file);
                    } else {
                        videoList.add(file);
                    }
                } else {
                    imageList.add(file);
                }
            }
            Collections.sort(videoList);
            Collections.sort(imageList);
            Collections.sort(cropList);
        }
        // add2DownladList returns at once for an empty list, so this call only enables downloading
        // and launches the thread over the queues just rebuilt.
        download(new ArrayList<VBaseFile>(), 0);
    }

    /**
     * 从下载列表中移除
     */
    public void canel(List<VBaseFile> files) {
        // Passes false, so the files stay in deviceFiles and the next start() queues them again.
        remove(files, false);
    }

    public void download(final List<VBaseFile> files, long startDelay) {
        // Each failed precondition returns silently, except low free space, which also sends
        // SD_NOT_FREE_SPACE. The connection and SD card checks use AppLib's current connected
        // device.
        if (!AppLib.getInstance().devMgr.getCurConnectDev().isConnected){
            return;
        }

        if (!LaotanFileUtils.checkFreeSpace()) {
            AppLib.getInstance().phoneMgr.notifyMessage(GlobalMsgID.SD_NOT_FREE_SPACE, this);
            return;
        }
        if (!HicarSdkMgr.getInstance().isAgreedPrivacy){
            VLog.i(TAG, "isAgreedPrivacy false,do not download");
            return;
        }
        if (!AppLib.getInstance().localResMgr.hasStoragePermission){
            VLog.i(TAG,"没获取到存储权限");
            return;
        }
        if (!AppLib.getInstance().devMgr.getCurConnectDev().isSdcardStatsOK()){
            VLog.i(TAG,"device sdcard error");
            return;
        }
        // Files are queued before the thread check, so a call made while a thread is already
        // running still adds its files for that thread.
        add2DownladList(files);
        setDownloadEnable(true);
        if (files != null && !files.isEmpty()){
            // A type 3 file at the head means add2DownladList has cleared the other queues.
            // Interrupting the current video lets the crop file run next.
            if (files.get(0).isVideoFile() && files.get(0).getType() == 3){
                handler.videoInterrupt = true;
            }
        }
        VLog.i(TAG, "auto down, videoListSize = " + videoList.size() + ", imageListSize = " + imageList.size());
        synchronized (downStartLock) {
            // Only one coordinator thread runs per manager. When one is already running, or
            // nothing is pending, the call ends here.
            if (!isDownloading && isNeedDownload()) {
                isDownloading = true;
            } else {
                VLog.i(TAG, "isDownloading:" + isDownloading);
                return;
            }
        }
        new VRunnable(device.macAddr + "_download_thread") {
            @Override
            public void vrun() {
                // The delay is 5000 ms from updateFiles unless the listing is a sync, 1000 ms from
                // connected(), and 0 from start().
                TimeUtils.sleep(startDelay);
                resSev.notifyMessage(GlobalMsgID.LOACL_RESOURCE_DOWNLOAD_START, device);
                doDownloadSeries();
            }

            @Override
            protected void onEnd() {
                // Clearing the flag lets the next download() start a new coordinator thread.
                isDownloading = false;
                resSev.notifyMessage(GlobalMsgID.LOACL_RESOURCE_DOWNLOAD_END, device);
            }
        }.start();

    }

    /**
     * 下载失败后移除
     */
    public void onDownError(VBaseFile file) {
        // Below the limit the file stays at the head of its queue, so the worker tries it again on
        // its next pass.
        if (file.getDownNum() < MAX_DOWN_FAIL_NUM) {
            return;
        }
        file.setIsCheck(false);
        ArrayList<VBaseFile> files = new ArrayList<VBaseFile>();
        files.add(file);
        // Passes false, so the file stays in deviceFiles and start() can retry it with a fresh
        // counter.
        remove(files, false);
    }

    public void onDownOk(VBaseFile file) {
        file.setIsCheck(false);
        ArrayList<VBaseFile> files = new ArrayList<VBaseFile>();
        files.add(file);
        // Passes true, so a downloaded file also leaves deviceFiles and is not queued again.
        remove(files, true);
        // Super download is switched off once a video finishes and both video queues are empty,
        // except on LiteOS platforms.
        if (file.isVideoFile() && videoList.isEmpty() && cropList.isEmpty()
                && !VerConstant.isLiteOsPlatform(device)) {
            VLog.v(TAG, "onDownOk video down finish, setSuperDownloadEnable false.");
            AppLib.getInstance().devMgr.setSuperDownloadEnable(device, false);
        }
    }

    /**
     * 删除列表中所有文件
     */
    public void removeAllFileFromDownloadList() {
        synchronized (filesUpdateLock) {
            VLog.v(TAG, "removeAllFileFromDownloadList, stop video and image");
            // Each queued file is unchecked before the lists are cleared, so updateFiles will not
            // queue it again until its check flag is set again.
            for (VBaseFile file : cropList) {
                file.setIsCheck(false);
            }
            for (VBaseFile vBaseFile : videoList) {
                vBaseFile.setIsCheck(false);
            }
            for (VBaseFile vBaseFile : imageList) {
                vBaseFile.setIsCheck(false);
            }
            cropList.clear();
            videoList.clear();
            imageList.clear();
        }
    }

    public void remove(Collection<VBaseFile> files, boolean isDelOnDevice) {
        VLog.i(TAG, "remove" + files);
        // A null collection is logged, then ignored.
        LogcatUtils.printStack("download", files);
        if (files == null) {
            return;
        }
        synchronized (filesUpdateLock) {
            for (VBaseFile file : files) {
                file.setIsCheck(false);
                // Raising the matching interrupt makes the handler abandon the file it is
                // transferring once that file leaves the queues.
                if (handler.isDownloading(file)) {
                    if (file.isVideoFile()) {
                        handler.videoInterrupt = true;
                    } else {
                        handler.imageInterrupt = true;
                    }
                }
            }
            if (isDelOnDevice) {
                deviceFiles.removeAll(files);
            }
            // Removal covers all three lists whatever the file kind, so a file is found in any
            // queue.
            imageList.removeAll(files);
            videoList.removeAll(files);
            cropList.removeAll(files);
            VLog.i(TAG, "downloadList;imageList:" + imageList.size() + " videoList:" + videoList.size());
        }
    }

    /**
     * Queues one file in its list (crop video, other video or image) unless it is already there.
     * Callers hold filesUpdateLock.
     */
    private void addToQueue(VBaseFile file) {
        // Routing example: an image goes to imageList, a type 3 video to cropList and any other
        // video to videoList. contains() uses equals, so a file already queued is skipped.
        ArrayList<VBaseFile> list = !file.isVideoFile() ? imageList : file.getType() == 3 ? cropList : videoList;
        if (!list.contains(file)) {
            list.add(file);
        }
    }

    private void add2DownladList(List<VBaseFile> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        synchronized (filesUpdateLock) {
            // When the first file is a type 3 video, every file is recorded but only that first
            // one is queued, and every other queue is emptied. For example, [crop A, crop B]
            // leaves cropList = [A] and the image and video lists empty.
            if (files.get(0).isVideoFile() && files.get(0).getType() == 3) {
                deviceFiles.addAll(files);
                videoList.clear();
                cropList.clear();
                imageList.clear();
                cropList.add(files.get(0));
                return;
            }
            for (VBaseFile file : files) {
                deviceFiles.add(file);
                addToQueue(file);
            }
            // Sorting after each batch keeps each queue in VBaseFile's natural order for the
            // worker.
            Collections.sort(videoList);
            Collections.sort(imageList);
            Collections.sort(cropList);
            VLog.v(TAG, "videoList:" + videoList + "imageList:" + imageList + "cropList:" + cropList);
        }
    }

    /**
     * 判断文件是否已经在下载列表中
     */
    public boolean isOnDownList(VBaseFile file) {
        if (file == null) {
            return false;
        }
        synchronized (filesUpdateLock) {
            if (cropList.contains(file) || imageList.contains(file) || videoList.contains(file)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 系列下载，起一个任务依次下载图片和视频
     */
    private void doDownloadSeries() {
        // Loops until isNeedDownload() is false or the device is disconnected. Each pass starts at
        // most one worker, and only while neither the image nor the video flag is set. The 500 ms sleep followed by a second
        // flag check keeps the loop from spinning while a worker is still running.
        while (true) {
            if (!isNeedDownload()) {
                return;
            }
            if (!AppLib.getInstance().devMgr.getCurConnectDev().isConnected) {
                return;
            }
            if (isVideoDowning || isImageDowning) {
                TimeUtils.sleep(500);
            }
            if (isVideoDowning || isImageDowning) {
                continue;
            }
            // A worker or remove() can empty the lists between checks. continue returns to
            // isNeedDownload, which then ends the loop.
            if (imageList.isEmpty() && videoList.isEmpty() && cropList.isEmpty()) {
                continue;
            }
            // The flags record which kinds were pending when the worker started, and they hold
            // back the next pass until that worker's onEnd clears them.
            if (!imageList.isEmpty()) {
                isImageDowning = true;
            }

            if (!videoList.isEmpty() || !cropList.isEmpty()) {
                isVideoDowning = true;
            }
            new VRunnable("downFileSeries_thread") {
                @Override
                public void vrun() {
                    // The loop condition reads the lists without the lock; the head itself is
                    // chosen under the lock.
                    while (!imageList.isEmpty() || !videoList.isEmpty() || !cropList.isEmpty()) {
                        if (!AppLib.getInstance().devMgr.getCurConnectDev().isConnected){
                            return;
                        }
                        if (!isNeedDownload()) {
                            break;
                        }
                        VBaseFile file = null;
                        synchronized (filesUpdateLock) {
                            // The head is read, not removed. A file leaves its queue only through
                            // remove(), as onDownOk and onDownError do, so until then the next
                            // pass picks the same file again.
                            if (!cropList.isEmpty()) {
                                file = cropList.get(0);
                            } else if (!imageList.isEmpty()) {
                                file = imageList.get(0);
                            } else if (!videoList.isEmpty()) {
                                file = videoList.get(0);
                            }
                        }
                        if (file != null) {
                            if (file instanceof VImage) {
                                handler.downloadImage((VImage) file);
                            } else if (file instanceof VVideo) {
                                handler.downloadVideo((VVideo) file);
                            }
                        }
                        // The 100 ms pause spaces out successive passes over the queue heads.
                        TimeUtils.sleep(100);
                    }
                }

                @Override
                protected void onEnd() {
                    // Each stop callback fires for a kind that was pending when this worker
                    // started. onDownLoadStopComplete fires only when the coordinator thread has
                    // ended.
                    if (isImageDowning && onDownLoadStopLitener != null) {
                        onDownLoadStopLitener.onImageDownLoadStop();
                    }
                    if (isVideoDowning && onDownLoadStopLitener != null) {
                        onDownLoadStopLitener.onVideoDownLoadStop();
                    }
                    isImageDowning = false;
                    isVideoDowning = false;
                    if(!isDownloading && onDownLoadStopLitener != null){
                        onDownLoadStopLitener.onDownLoadStopComplete();
                    }

                }
            }.start();
        }
    }


    private boolean isNeedDelRemoteFile(VBaseFile file) {
        // Type 1 files are the only ones that delete also removes from the device, and the only
        // ones syncData2Device collects while still on the device.
        if (file.getType() == 1) {
            return true;
        }
        return false;
    }

    public void updateFiles(List<VBaseFile> newFiles, boolean isAutoDown, boolean isSyncList) {
        // The isAutoDown argument is overwritten here, so the device's own isAutoDown flag decides
        // the result.
        isAutoDown = device.isAutoDown;
        long startDelay = 5000;
        VLog.i(TAG, "updateFiles mDev.isAutoDown = " + isAutoDown );

        boolean isNewFile = false;
        //等待本地资源扫描结束后再同步下载列表,最多等待约20秒
        if (!StorageMgr.isLocalResScanEnd){
            SystemClock.sleep(5000);
        }
        if (!StorageMgr.isLocalResScanEnd){
            SystemClock.sleep(5000);
        }
        if (!StorageMgr.isLocalResScanEnd){
            SystemClock.sleep(10000);
            StorageMgr.isLocalResScanEnd = true;
        }
        synchronized (filesUpdateLock) {
            // Each remote file is matched to a local record by path, then by name. A file with no
            // record is inserted and added. A file with a record is added only if it was neither
            // deleted nor fully downloaded.
            for (VBaseFile remoteFile : newFiles) {
                if (remoteFile.isVideoFile()) {
                    // The cast relies on every video file being a VVideo, as the image branch
                    // relies on every other file being a VImage.
                    VVideo remoteVideo = (VVideo) remoteFile;
                    VVideo localVideo = resSev.videoDao.queryByFilePath(remoteFile.getLocalUrl(), false);
                    if (localVideo == null) {
                        localVideo = resSev.videoDao.queryByFileName(remoteFile.getName());
                    }

                    if (localVideo == null) {
                        resSev.videoDao.insert(remoteVideo);
                        // The check flag follows auto-download, so with auto-download off new
                        // files are recorded but stay unchecked and unqueued.
                        remoteVideo.setIsCheck(isAutoDown);
                        deviceFiles.add(remoteVideo);

                    } else {
                        if (!localVideo.getIsDeleted() && !localVideo.getIsDownFinish()) {
                            remoteFile.setIsCheck(isAutoDown);
                            deviceFiles.add(remoteFile);
                        }
                    }
                } else {
                    VImage remoteImg = (VImage) remoteFile;
                    VImage localImage = resSev.imageDao.queryByFilePath(remoteFile.getLocalUrl(), false);
                    if (localImage == null) {
                        localImage = resSev.imageDao.queryByFileName(remoteFile.getName());
                    }
                    if (localImage == null) {
                        resSev.imageDao.insert(remoteImg);
                        remoteImg.setIsCheck(isAutoDown);
                        deviceFiles.add(remoteImg);

                    } else {
                        if (!localImage.getIsDeleted() && !localImage.getIsDownFinish()) {
                            remoteFile.setIsCheck(isAutoDown);
                            deviceFiles.add(remoteFile);
                        }
                    }
                }
            }
            // All of deviceFiles is scanned, not just the new files; addToQueue skips entries
            // already queued. Either static mode flag stops the scan at once.
            for (VBaseFile file : deviceFiles) {
                if (isManualDownload){
                    break;
                }
                if (isPreviewMode){
                    VLog.v(TAG,"isPreviewMode:"+isPreviewMode);
                    break;
                }
                if (!file.getIsCheck()) {
                    continue;
                }
                // 如果开启了自动下载
                if (isAutoDown) {
                    addToQueue(file);
                    isNewFile = true;
                }
            }
            // isNewFile is set for every checked file while auto-download is on, even one already
            // queued, so the sort may run with no change.
            if (isNewFile) {
                Collections.sort(videoList);
                Collections.sort(imageList);
                Collections.sort(cropList);
            }
        }
        // Thumbnails are requested for every known file. Passing null to download() queues nothing
        // new and only starts the thread over the current queues.
        handler.downloadThumb(deviceFiles);
        // For example, a sync listing starts at once, while any other listing waits 5000 ms before
        // the first download.
        download(null, isSyncList ? 0 : startDelay);
        resSev.photosModeHandler.updateFolderList();
        resSev.notifyMessage(GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE, null);
        resSev.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, device);
    }

    /**
     * 本地同步远程,将本地多余文件删除
     */
    public void syncData2Device(Collection<VBaseFile> remoteFiles) {
        // Skipped while a coordinator thread runs, so local records are not deleted during an
        // active download.
        if (isDownloading) {
            return;
        }
        // The union of known device files and the new listing is the reference: a local record
        // absent from both is treated as gone from the device.
        HashSet<VBaseFile> curRemoteSet = new HashSet<>();
        synchronized (filesUpdateLock) {
            curRemoteSet.addAll(deviceFiles);
            curRemoteSet.addAll(remoteFiles);
        }
        ArrayList<VBaseFile> remoteBakSet = new ArrayList<>();
        ArrayList<VBaseFile> localSet = new ArrayList<>();
        //已删除的图片
        localSet.addAll(resSev.imageDao.queryDeletesByAlbumId(albumId, 1));
        localSet.addAll(resSev.imageDao.queryDeletesByAlbumId(albumId, 0));
        //已删除的视频
        localSet.addAll(resSev.videoDao.queryDeletesByAlbumId(albumId, 1));
        localSet.addAll(resSev.videoDao.queryDeletesByAlbumId(albumId, 0));
        // A deleted record whose file is no longer on the device loses both its local file and its
        // DAO row. One still on the device is kept, and type 1 files among those are collected in
        // remoteBakSet.
        for (VBaseFile baseFile : localSet) {
            if (!curRemoteSet.contains(baseFile)) {
                VLog.v(TAG, "syncData2Device1:" + baseFile.getLocalUrl());
                baseFile.delete();
                if (baseFile.isVideoFile()) {
                    resSev.videoDao.deleteVideoByFilePath(baseFile.getLocalUrl());
                } else {
                    resSev.imageDao.deleteImageByFilePath(baseFile.getLocalUrl());
                }
            } else {
                if (isNeedDelRemoteFile(baseFile)) {
                    remoteBakSet.add(baseFile);
                }
            }
        }

        //删除设备端没有且未下载的图片
        localSet.clear();
        // Records never downloaded whose file is not on the device are deleted the same way. Only
        // this second pass sets isNewFile, so deletions in the first pass alone send no
        // notification.
        localSet.addAll(resSev.imageDao.queryUndownByAlbumId(albumId, 1));
        localSet.addAll(resSev.imageDao.queryUndownByAlbumId(albumId, 0));
        //删除设备端没有且未下载的视频
        localSet.addAll(resSev.videoDao.queryUndownByAlbumId(albumId, 1));
        localSet.addAll(resSev.videoDao.queryUndownByAlbumId(albumId, 0));
        boolean isNewFile = false;
        for (VBaseFile baseFile : localSet) {
            if (!curRemoteSet.contains(baseFile)) {
                isNewFile = true;
                VLog.v(TAG, "syncData2Device2:" + baseFile.getLocalUrl());
                baseFile.delete();
                if (baseFile.isVideoFile()) {
                    resSev.videoDao.deleteVideoByFilePath(baseFile.getLocalUrl());
                } else {
                    resSev.imageDao.deleteImageByFilePath(baseFile.getLocalUrl());
                }
            }
        }

        if (isNewFile) {
            resSev.photosModeHandler.updateFolderList();
            resSev.notifyMessage(GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE, null);
            resSev.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, device);
        }

    }

    /**
     * When isFromCloud is true, which is its value in the shown code, only the pending lists
     * decide the result. The enable flag, the connection and the recording state
     * are not checked on that branch.
     */
    private boolean isNeedDownload() {
        if (!isFromCloud) {
            try {
                // Returns false when downloading is disabled or the device is disconnected, when
                // all queues are empty, or when a type 1 device is recording. Any exception also
                // gives false.
                if (!isEnableDownload || !device.isConnected) {
                    return false;
                }
                // 下载列表全部清空的情况返回
                if (imageList.isEmpty() && videoList.isEmpty() && cropList.isEmpty()) {
                    return false;
                }
                // 到可以下载的时候设备又进入录像中，则不下载
                if (device.devApiType == 1
                        && device.recordInfo.isStarted) {
                    return false;
                }
            } catch (Exception e) {
                VLog.e(TAG, e);
                return false;
            }
        } else {
            if (!videoList.isEmpty() || !imageList.isEmpty() || !cropList.isEmpty()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean msgArrival(int msgId, Object obj) {
        // Every message returns false.
        switch (msgId) {
            case GlobalMsgID.DEVICE_SDCARD_FORMAT_START:
                // Formatting invalidates every known file, so the queues and deviceFiles are
                // emptied before observers are told the waiting list changed.
                reInit();
                resSev.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, device);
                break;
            case GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED:
            case GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS:
                // The two query commands for the device listing run on a background thread, and
                // only while the album update flag is clear and permissions were granted.
                if(!StorageMgr.changeAlbumNeedUpdate && HicarState.ispermissionsSuccess) {
                    new VRunnable("updateDownloadList") {
                        @Override
                        public void vrun() {
                            RemoteOptor.synSendCtrlCmd(device, AbsApi.RES_EVENT_QUERY, null);
                            RemoteOptor.synSendCtrlCmd(device, AbsApi.RES_EVENT_QUERY_REAR, null);
                        }
                    }.start();
                }
                break;
            case GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE:
                new VRunnable("CONFIG_WIFI_AUTO_DOWN_FILE") {
                    @Override
                    public void vrun() {
                        // The auto-download flag is copied from AppLib's current connected device
                        // to this device. The album-level manager then starts or stops downloads
                        // for it.
                        boolean isAutoDown = AppLib.getInstance().devMgr.getCurConnectDev().isAutoDown;
                        VLog.i(TAG, "mDev.isAutoDown:" + isAutoDown);
                        device.isAutoDown = isAutoDown;
                        if (device.isAutoDown) {
                            AppLib.getInstance().localResMgr.downMgr.start(device);
                        } else {
                            AppLib.getInstance().localResMgr.downMgr.stop(device);
                        }
                    }
                }.start();

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void disconnected(Device dev) {
        // The queues are kept, so connected() can resume where downloading left off.
        setDownloadEnable(false);
        handler.thumbQueueActive = false;
    }

    @Override
    public void connected(Device dev) {
        // A null or unconnected device is ignored. Otherwise downloading resumes after a 1000 ms
        // delay and thumbnail loading restarts.
        if (dev == null || !dev.isConnected) {
            return ;
        }
        download(null, 1000);
        handler.downloadThumb(null);
    }

    /**
     * 需等待其他设备下载完成
     * 标准:同是硬件关联设备且视频下载中
     */
    private boolean isNeedWaitOtherDeviceFinish(){
        // Returns true only when this device is hardware-associated and the manager of another
        // hardware-associated device currently has a video worker running.
        if (device != null && device.isAssociateByHard()) {
            if(resSev!=null && resSev.downMgr!=null) {
                for (DeviceDownloadMgr downMgr : resSev.downMgr.deviceMgrs.values()) {
                    if(downMgr!=this && downMgr!=null
                           && !device.equals(downMgr.device) && downMgr.device!=null) {
                        if(downMgr.device.isAssociateByHard() && downMgr.isVideoDowning){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 清除下载停止监听并重新开始下载
     * */
    public void onStopDownLoadingLockVideo(){
        // The listener is dropped first so this restart reports nothing. start() then rebuilds the
        // queues from deviceFiles with fresh retry counters.
        cancelDownLoadStopLitener();
        handler.downloadThumb(null);
        start();
    }


    /**
     * 清除下载停止监听
     * */
    public void cancelDownLoadStopLitener(){
        onDownLoadStopLitener = null;
    }


    /**
     * 获取正在下载和等待下载的文件列表
     * */
    public List<VBaseFile> getDownFileList(){
        // Returns a new list in crop, video, image order, which is not the worker's crop, image,
        // video order. It is built without filesUpdateLock.
        List<VBaseFile> downFileList = new ArrayList<>();
        downFileList.addAll(cropList);
        downFileList.addAll(videoList);
        downFileList.addAll(imageList);
        return downFileList;
    }
    /**
     * 视频或图片下载停止监听
     * */
    public interface OnDownLoadStopLitener{
        void onVideoDownLoadStop();

        void onImageDownLoadStop();

        void onDownLoadStopComplete();
    }
}
