/*
 * Keeps an in-memory, time-ordered list of playback thumbnail images, built from per-recording
 * folders in a per-device cache directory. It also fetches missing thumbnail packages from the
 * device in a background loop. updateThumbPath must point PLAYBACK_THUMB_FOLDER at the device
 * folder before folders are read or written. scanNativeThumbData rebuilds the list from disk, the
 * add and delete calls patch it, and changes are published through notifyThumbUpdate, which sorts
 * the list by time and hands it to registered listeners. Folder names are GMT timestamps in
 * yyyyMMddHHmmss form, so string order matches time order; while isAllDownloading is set, add and
 * delete requests are queued and replayed after the next scan.
 */
package com.bririrex.app.sdk.bz.livemgr.service;

import android.annotation.SuppressLint;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.ddsport.service.SportUtils;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.mode.DevFileInfo;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * 回放内容检索管理类
 */
@SuppressLint("SimpleDateFormat")
public class PlaybackMgr{
    
    private static final String TAG = "PlaybackMgr";
    private static final String PLAYBACK_DFT_THUMB_FOLDER = "temp";
    /**
     * Multiplied by 200 in scanNativeThumbData to give a 2000 ms notification interval.
     */
    private static final int NOTIFY_DOWNLOAD_SIZE = 10;
    
    /**
     * Starts at the shared temp folder with no trailing slash; updateThumbPath replaces it with
     * the device folder plus a slash, and each thumbnail folder path is this prefix followed by a
     * timestamp name.
     */
    public String PLAYBACK_THUMB_FOLDER = StorageMgr.CACHE_PATH_PB + PLAYBACK_DFT_THUMB_FOLDER;
	 /**
	  * Names passed to DeleteFolder as the skip list, so the .nomedia marker survives folder
	  * clean-ups.
	  */
	 private static final String[] filterList = { ".nomedia"};
    /**缩略表*/
    public List<ThumbInfo> thumbList = new LinkedList<ThumbInfo>();
    /**缩略表锁*/
    public Object thumbListLock = new Object();
    
    /**
     * 缩略图信息*/
    public static class ThumbInfo{
        
        /**
         * Canonical path of the thumbnail image file.
         */
        public String fullPath;
        /**
         * Milliseconds since the epoch, parsed from the file name by getThumbTime; the list is
         * sorted on this value.
         */
        public long time;
        public boolean isLive = false;
        public ThumbInfo(String fullPath, long time) {
            this.fullPath = fullPath;
            this.time = time;
        }
        
        @Override
        public String toString() {
            return "ThumbInfo [fullPath=" + fullPath + ", time=" + time + ", isLive=" + isLive + "]";
        }
    }
    
    /**
     * While true, addOnePlaybackFile and deleteOnePlaybackFile only queue their arguments;
     * scanNativeThumbData clears it in its finally block and then replays the queues.
     */
    public boolean isAllDownloading = false;
    private ArrayList<UpdateThumbListener> thumbListeners = new ArrayList<PlaybackMgr.UpdateThumbListener>();
    private List<PlaybackFileInfo> allDownloadingAddFileCache = new LinkedList<PlaybackFileInfo>();
    private List<PlaybackFileInfo> allDownloadingDelFileCache = new LinkedList<PlaybackFileInfo>();
    /**
     * Guards against a second download task: set by startDownloadThumbTask and cleared when the
     * task's loop exits or returns early.
     */
    private boolean isThumbDowning = false;
    //是否中断下载
    private boolean isStopDown = true;
    /**
     * Long.MAX_VALUE means no play time has been set; getNoDownThumbPackeNameByPlayTime treats it
     * as start from the newest recording.
     */
    private long playTime = Long.MAX_VALUE;
    
    public static interface UpdateThumbListener {
        void updateThumb(List<ThumbInfo> list);
    }
    
    /*
     * 根据时间戳返回其对应的文件名
     */
    public static String getFileNameByTime(long time) {
        // Takes seconds, not milliseconds: 0 gives 19700101000000 and 60 gives 19700101000100,
        // formatted in GMT so names don't depend on the phone's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(new Date(time * 1000L));
    }
    
    /**
     * 清除无效的设备缩略图缓存文件夹
     * @param devices
     */
    public static void clearInexistentDeviceFolder(final List<Device> devices) {
       
        // Runs off the calling thread. The first pass clears the temp folder, skipping .nomedia
        // and temp; the second asks DeleteFolder to clear the playback cache root, skipping those
        // names plus the short MAC of each listed device, so a null or empty list spares only
        // .nomedia and temp.
        VThreadPool.start(new VRunnable("clear_inexistent_device_folder") {
            
            @Override
            public void vrun() {
                ArrayList<String> rejDirs = new ArrayList<String>();
                rejDirs.add(".nomedia");
                rejDirs.add(PLAYBACK_DFT_THUMB_FOLDER);
                
                FileUtils.DeleteFolder(StorageMgr.CACHE_PATH_PB+PLAYBACK_DFT_THUMB_FOLDER, rejDirs.toArray(new String[rejDirs.size()]));
                if(devices != null && !devices.isEmpty()){
                    for(Device dev:devices){
                        rejDirs.add(VAlbum.ShortMac(dev));
                    }
                }
                FileUtils.DeleteFolder(StorageMgr.CACHE_PATH_PB, rejDirs.toArray(new String[rejDirs.size()]));
            }
        });
    }
    
    /*
     * 从本地缓存读取缩略图数据
     */
    @SuppressLint("SimpleDateFormat")
    public void scanNativeThumbData(final Device dev, List<PlaybackFileInfo> playList){
        
        // Points PLAYBACK_THUMB_FOLDER at this device's folder before any path is built below.
        updateThumbPath(dev);
        long start = System.currentTimeMillis();
        synchronized (thumbListLock) {
            thumbList.clear();
            // Collects the folder name of each recording's start time and of each split time, so
            // the thumbnails of already split continuous recordings are found too.
            final List<String> fileNameList = new ArrayList<String>();
            /** 把已经经过分割的连续录像时间也拿到 */
            for (PlaybackFileInfo playbackFileInfo : playList) {
            	//添加包文件
                fileNameList.add(getFileNameByTime(playbackFileInfo.startTime));
                if(playbackFileInfo.splitTimeList != null){
                    //添加已经分割完的文件夹名称
                    for (Long splitTime : playbackFileInfo.splitTimeList) {
                        fileNameList.add(getFileNameByTime(splitTime));
                    }
                }
            }
            
            // deleteOldThumbGroup later treats the last name in this list as the newest; the loop
            // below walks the list from the end.
            StringUtils.sort(fileNameList, true);
            
            boolean needNotify = false;
            try {
                long time = System.currentTimeMillis();
                for (int i = fileNameList.size() - 1; i >= 0; i--) {
                    String name = fileNameList.get(i);
                    // A folder is read only if it exists; recordings whose thumbnails were never
                    // downloaded are simply skipped.
                    File folder = new File(PLAYBACK_THUMB_FOLDER + name);
                    if (folder.exists() && folder.isDirectory()) {
                        File[] children = folder.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                if (child.isFile()) {
                                    // File names that don't parse as timestamps give -1 and are
                                    // left out of the list.
                                    time = getThumbTime(child.getName());
                                    if (-1 != time) {
                                        ThumbInfo info = new ThumbInfo(child.getCanonicalPath(), time);
                                        thumbList.add(info);
                                    }
                                }
                            }
                        }
                        // 2000 ms throttle: once more than that has passed since time, the partial
                        // list is published; otherwise needNotify leaves one final notification
                        // for after the loop.
                        if (System.currentTimeMillis() - time > NOTIFY_DOWNLOAD_SIZE * 200) {
                            time = System.currentTimeMillis();
                            notifyThumbUpdate(thumbList);
                            needNotify = false;
                        } else {
                            needNotify = true;
                        }
                    }
                }
                
                if (needNotify) {
                    notifyThumbUpdate(thumbList);
                }
                
                //开启一个单独的线程，去单独清理文件夹
                VThreadPool.start(new VRunnable("delete_old_thumb_folder_thread") {
                    
                    @Override
                    public void vrun() {
                        // Runs on its own thread with the full name list, so only folders older
                        // than the newest name and absent from the list are removed.
                        deleteOldThumbGroup(dev, fileNameList);
                    }
                });
                
            } catch (Exception e) {
                VLog.e(TAG, e);
            } finally {
                // Cleared even when the scan throws, so queued add and delete requests can still
                // be replayed below.
                isAllDownloading = false;
            }
        }
        // Runs after the thumbList lock is released; the replayed calls take that lock themselves.
        handleDownloadingCache();
        VLog.v(TAG, "update thumb time cost:" + (System.currentTimeMillis() - start));
        
    }
    
    /**
     * 清空所有缩略图列表
     */
    public void clearThumb(boolean isCacheFile) {
        // With isCacheFile true, the device folder's contents go too, keeping .nomedia; listeners
        // are told of the empty list in both cases.
        synchronized (thumbListLock) {
            if (isCacheFile) {
                FileUtils.DeleteFolder(PLAYBACK_THUMB_FOLDER, filterList);
            }
            thumbList.clear();
            notifyThumbUpdate(thumbList);
        }
    }
    
    public synchronized List<ThumbInfo> getThumbList() {
        return thumbList;
    }
    
    /*
     * 根据文件名返回时间戳
     */
    @SuppressLint("SimpleDateFormat")
    private long getThumbTime(String fileName) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            //需要把时间转为GMT区域的时间戳	
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            // Returns milliseconds, unlike getFileNameByTime, which takes seconds: a file named
            // 19700101000100.jpg parses to 60000. The extension is stripped by getFileNameNoEx
            // first, and any parse failure yields -1.
            return sdf.parse(FileUtils.getFileNameNoEx(fileName)).getTime();
        } catch (Exception e) {
        }
        return -1;
    }
    
    /**
     * Ascending by time; notifyThumbUpdate sorts with it, and the nearest-thumb lookups below
     * depend on that order.
     */
    private Comparator<ThumbInfo> thumbComparator = new Comparator<ThumbInfo>() {
        
        @Override
        public int compare(ThumbInfo g1, ThumbInfo g2) {
            if (g1.time > g2.time) {
                return 1;
            } else if (g1.time < g2.time) {
                return -1;
            } else {
                return 0;
            }
        }
        
    };
    
    /**
     * Replays requests queued while isAllDownloading was set, passing true so they aren't queued
     * again; all additions run before any deletion.
     */
    private synchronized void handleDownloadingCache() {
        Iterator<PlaybackFileInfo> it = allDownloadingAddFileCache.iterator();
        while (it.hasNext()) {
            PlaybackFileInfo playInfo = it.next();
            addOnePlaybackFile(playInfo, true);
        }
        allDownloadingAddFileCache.clear();
        
        it = allDownloadingDelFileCache.iterator();
        while (it.hasNext()) {
            PlaybackFileInfo playInfo = it.next();
            deleteOnePlaybackFile(playInfo, true);
        }
        allDownloadingDelFileCache.clear();
    }
    
    /**
     * 根据时间获取最接近的缩略图路径
     * @param time
     * @return
     */
    public String getThumbImgByTime(long time) {
        ThumbInfo lastThumb = null;
        ThumbInfo nextThumb = null;
        // Walks the time-sorted list to the first thumb at or after time, remembering the one just
        // before it.
        synchronized (thumbListLock) {
            if (thumbList == null || thumbList.isEmpty()) {
                return null;
            }
            for (ThumbInfo thumb : thumbList) {
                if (time <= thumb.time) {
                    nextThumb = thumb;
                    break;
                }
                lastThumb = thumb;
            }
        }
        // Past the end, the last thumb is returned; at or before the start, the first one.
        if (nextThumb == null) {
            return lastThumb.fullPath;
        }
        if (lastThumb == null) {
            return nextThumb.fullPath;
        }
        // The nearer thumb wins and ties go to the earlier one: with thumbs at 1000 and 3000, time
        // 2500 gives 3000 and time 2000 gives 1000.
        if (Math.abs(nextThumb.time - time) < Math.abs(lastThumb.time - time)) {
            return nextThumb.fullPath;
        }else{
            return lastThumb.fullPath;
        }
    }
    
    /**
     * 根据时间获取最接近的缩略图的index
     * @param time
     */
    public int getIndexByTime(long time) {
        int index = -1;
        int current = -1;
        ThumbInfo lastThumb = null;
        ThumbInfo nextThumb = null;
        synchronized (thumbListLock) {
            for (ThumbInfo thumb : thumbList) {
                current++;
                if (time <= thumb.time) {
                    index = current;
                    nextThumb = thumb;
                    break;
                }
                lastThumb = thumb;
            }
        }
        // An empty list, or a time after the last thumb, gives Integer.MAX_VALUE rather than -1.
        if (nextThumb == null) {
            index = Integer.MAX_VALUE;
        } else if (lastThumb != null && Math.abs(nextThumb.time - time) >= Math.abs(lastThumb.time - time)) {
            index = index - 1;
        }
        return index;
    }
    
    /**
     * 删除录像片段
     * @param playInfo
     */
    public synchronized void deleteOnePlaybackFile( PlaybackFileInfo playInfo, boolean isDownloadingCache) {
        
        // Queued while a full scan runs; the replay in handleDownloadingCache passes true to get
        // past this check.
        if (isAllDownloading && !isDownloadingCache) {
            allDownloadingDelFileCache.add(playInfo);
            return;
        }

        // 先删除本地的包文件
        deleteThumbGroup(playInfo.startTime);
        // 再删除列表数据
        synchronized (thumbListLock) {
            Iterator<ThumbInfo> it = thumbList.iterator();
            while (it.hasNext()) {
                ThumbInfo info = it.next();
                // Playback times are in seconds and thumb times in milliseconds, hence the factor
                // of 1000; thumbs at either end of the range are removed too.
                if ((info.time >= playInfo.startTime * 1000L) && ((info.time <= playInfo.endTime * 1000L))) {
                	it.remove();
                }
            }
            notifyThumbUpdate(thumbList);
        }
    }
    
    /**
     * 添加一个录像片段
     * @param playInfo
     */
    public synchronized void addOnePlaybackFile(PlaybackFileInfo playInfo, boolean isDownloadingCache) {
        
        // Same queueing rule as deleteOnePlaybackFile: deferred while a scan runs, applied on
        // replay.
        if (isAllDownloading && !isDownloadingCache) {
            allDownloadingAddFileCache.add(playInfo);
            return;
        }
        
        // Only the folder named after the recording's start time is read; split-time folders of
        // the same recording are not added here.
        File folder = new File(PLAYBACK_THUMB_FOLDER + getFileNameByTime(playInfo.startTime));
        synchronized (thumbListLock) {
            // When that folder is missing, the list is untouched and no notification is sent.
            if (folder.isDirectory()) {
                File[] children = folder.listFiles();
                if (children != null) {
                    try {
                        for (int i = 0; i < children.length; i++) {
                            long time = getThumbTime(children[i].getName());
                            if (-1 != time) {
                                ThumbInfo info = new ThumbInfo(children[i].getCanonicalPath(), time);
                                // Thumbs are appended unsorted; notifyThumbUpdate sorts the list
                                // before listeners see it.
                                thumbList.add(info);
                            }
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, e);
                    }
                }

                notifyThumbUpdate(thumbList);
            }
        }
    }
    
    /**
     * 添加多个录像片段
     * @param thumbFolderList
     */
    public void addThumbFolderList( List<String> thumbFolderList) {
        // Called by the download loop with the names of newly unpacked folders; all are added
        // under one lock and announced with a single notification.
        synchronized (thumbListLock) {
            for (String fileName : thumbFolderList) {
                File folder = new File(PLAYBACK_THUMB_FOLDER + fileName);
                if (folder.exists() && folder.isDirectory()) {
                    File[] children = folder.listFiles();
                    if (children != null) {
                        try {
                            for (int i = 0; i < children.length; i++) {
                                long time = getThumbTime(children[i].getName());
                                if (-1 != time) {
                                    ThumbInfo info = new ThumbInfo(children[i].getCanonicalPath(), time);
                                    thumbList.add(info);
                                }
                            }
                        } catch (Exception e) {
                            VLog.e(TAG, e);
                        }
                    }
                }
            }
            
            notifyThumbUpdate(thumbList);
        }
    }

    /*
     * 根据时间戳删除文件
     */
    @SuppressLint("SimpleDateFormat")
    public void deleteThumbGroup(long time) {
        // Takes seconds, as getFileNameByTime does; .nomedia inside the folder is kept.
        FileUtils.DeleteFolder(PLAYBACK_THUMB_FOLDER + getFileNameByTime(time), filterList);
    }
    
    /*
     * 删除所有无用的文件
     */
    public void deleteOldThumbGroup(Device dev, List<String> needExistList) {
        VLog.i(TAG, "delete old thumb group begin. need exist list: "+(needExistList == null ? "null" : needExistList.size()));
        // Re-resolves the folder for this device, so the scan below targets the same folder that
        // was just read.
        updateThumbPath(dev);
        File folder = new File(PLAYBACK_THUMB_FOLDER);
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        if (needExistList != null && !needExistList.isEmpty()) {
            // The last name is treated as the newest; folders whose names sort equal to or after
            // it are kept, protecting thumbnails of recordings newer than the scanned list.
            String newstName = needExistList.get(needExistList.size() - 1);
            for (File child : children) {
                String itemName = child.getName();
                if (child.exists() && child.isDirectory()) {
                    if (!".nomedia".equals(itemName)) {
                        if (itemName.compareTo(newstName) < 0) {
                            if (!needExistList.contains(itemName)) {
                                FileUtils.DeleteFolder(child.getAbsolutePath(), filterList);
                            }
                            // Pauses 1 ms after each older folder is checked.
                            TimeUtils.sleep(1);
                        }
                    }
                }
            }
        } else {
            // With no list to keep, every folder except .nomedia is removed, with no skip list
            // passed.
            for (File child : children) {
                if (child.exists() && child.isDirectory()) {
                    if (!".nomedia".equals(child.getName())) {
                        FileUtils.DeleteFolder(child.getAbsolutePath(), null);
                    }
                }
            }
        }
    }

	public void stopDownloadThumbTask() {
		// Only raises the flag; the running download sees it through isInterrupt and through the
		// loop condition.
		isStopDown = true;
		
	}
    
    public void startDownloadThumbTask(final Device dev){
        // Returns without starting anything if the device is missing, disconnected, lacks
        // thumbnail support, or a task is already running.
        if ((null == dev) || !dev.isConnected) {
            return;
        }
        
        // 如果不支持缩略图也不进行请求
        if (!dev.capacity.isSupportThumb) {
            
            return;
        }
        
        if (isThumbDowning) {
            return;
        }
        dev.params.tar_download_mode = 1;
        // Both flags are set before the task starts, so a second call returns at the
        // isThumbDowning check.
        isStopDown = false;
        isThumbDowning = true;
        if(dev.params.tar_download_mode == 1){
            downOneThumbTast(dev);
        }
    }
    
    /*
     * 逐个下载缩略图包
     */
    private void downOneThumbTast(final Device dev){
        // The runnable holds its own failure counts, its batch of finished folder names and the
        // current package name, all shared with the progress listener below.
        VThreadPool.start(new VRunnable("download_one_thumb_thread:"+VAlbum.ShortMac(dev.macAddr)) {
	        HashMap<String,Integer> failMaps = new HashMap<String, Integer>();
	        ArrayList<String> downList = new ArrayList<String>();
	        String downName;
	
	        @Override
	        public void vrun() {
	        	// Waits 100 ms before touching the device.
	        	TimeUtils.sleep(100);
	            ITransport fileTransport;
	            try {
	            	//刷新缩略图路径
	                updateThumbPath(dev);
	                // If the file transport isn't initialised, the flag is reset so that a later
	                // start call can try again.
	                fileTransport = dev.getTransportLayer(Device.FILE_TP);
	            } catch (TransportUnInitiallizedException e) {
	                VLog.e(TAG, e);
	                isThumbDowning = false;
	                return;
	            }
	            
	            DownloadProgressListener pl = new DownloadProgressListener() {
	                @Override
	                public void onStopped(String error) {
	                }
	                
	                @Override
	                public boolean isInterrupt() {
	                    // Lets stopDownloadThumbTask interrupt a download in progress.
	                    return isStopDown;
	                }
	                
	                @Override
	                public void onStart(long fileSize) {
	                }
	                
	                @Override
	                public void onDownloadSize(long downsize) {
	                }
	                
	                @Override
	                public void onDownError(TransportException e) {
	                    // Counts failures per package name; getPlaybackFileByName skips a name
	                    // once its count reaches 3.
	                    if(failMaps.containsKey(downName)){
	                        failMaps.put(downName, failMaps.get(downName) + 1);
	                    }else{
	                        failMaps.put(downName, 1);
	                    }
	                    // 延迟一下线程
	                    TimeUtils.sleep(333);
	                }
	                
	                @Override
	                public void onFinish(String fileName) {
	                    
	                    // A result under 100 bytes is treated as an error reply: its text is
	                    // logged, the file deleted and a failure counted.
	                    boolean isValid = new File(fileName).length() >= 100;
	                    VLog.v(TAG, "is Valid = " + isValid + ", file name = " + fileName);
	                    if (!isValid) {
	                        getContentErrorTar(fileName);
	                        FileUtils.deleteFile(fileName);
	                        onDownError(null);
	                        VLog.i(TAG, fileName + "  error, please check.");
	                        return;
	                    }else{
	                        File ftarTemp = new File(fileName);
	                        // Drops the last four characters of the path and renames the file to
	                        // the shorter name.
	                        fileName = fileName.substring(0, fileName.length() - 4);
	                        ftarTemp.renameTo(new File(fileName));
	                    }
	                    
	                    String name = FileUtils.getUrlFileName(fileName);
	                    
	                    // A download counts as done only if a folder with the file's name exists
	                    // in the device folder afterwards; otherwise it is counted as a failure.
	                    File folder = new File(PLAYBACK_THUMB_FOLDER + name);
	                    if (folder.exists() && folder.isDirectory()) {
	                        downList.add(name);
	                    }else{
	                        onDownError(null);
	                    }
	                }
	            };
	            
	            // The first call, given the string fist, starts from the last entry in the
	            // device's video list.
	            downName = getPlaybackFileByName("fist", dev, failMaps);
	            while (downName != null && !isStopDown) {
	                if (!dev.isConnected) {
	                    isThumbDowning = false;
	                    return;
	                }
	                // Requests the _T.jpg variant of the video's name; the save path is the
	                // thumbnail path from getNewFolderFilePath with the temp folder name appended.
	                String fileName = FileUtils.getFileNameNoEx(downName) + "_T.jpg";
	                String savePath = getNewFolderFilePath(dev, downName, true) + PLAYBACK_DFT_THUMB_FOLDER;
	                VLog.v(TAG, "downOneThumbTast downName:"+downName+" savePath:"+savePath);
	                fileTransport.download(fileName, new File(savePath), pl, dev.isUnLimitBrandWidth());
	                // The next name is looked up relative to the one just tried, searching older
	                // entries before newer ones.
	                downName = getPlaybackFileByName(downName, dev, failMaps);
	                // 成功下载3个后立即通知
	                if (downList.size() >= 3) {
	                    addThumbFolderList(downList);
	                    downList.clear();
	                }else if(downName != null && !isStopDown && (thumbList.size() != 0 || downList.size() < 2)){
	                    continue;
	                }else{
	                    addThumbFolderList(downList);
	                    downList.clear();
	                }
	            }
	            // Also reset on each early return, so a later start call can run again.
	            isThumbDowning = false;
	        }
        });
    }

    public String getNewFolderFilePath(Device dev, String filePath, boolean isMkdir){
        // Builds the path of a video's thumbnail image. For a rear-camera file on an associated
        // device, the name is cut at _A and the folder goes under the short MAC plus _R; otherwise
        // it goes in the current device folder. A folder name F gives F/F.jpg under the chosen
        // root.
        String folderName = SportUtils.getVideoNameByName(filePath);
        String dirPath = null;
        if(dev.isAssociated() && VBaseFile.isRearCamFile(filePath)){
        	folderName = folderName.split("_A")[0];
            dirPath = StorageMgr.CACHE_PATH_PB + VAlbum.ShortMac(dev) + "_R/" + folderName;
        }else{
            dirPath = PLAYBACK_THUMB_FOLDER + folderName;
        }
        // The directory is created only when isMkdir is true, so existence checks that pass false
        // don't create folders.
        if (isMkdir) {
            FileUtils.createIfNoExists(dirPath);
        }
        return dirPath + "/" + folderName +".jpg";
    }
    
    private String getPlaybackFileByName(String fileName, Device dev, HashMap<String, Integer> failMaps){
        
        // An empty name ends the search with null, and the download loop stops on null.
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }
        
        List<DevFileInfo> videoList = AppLib.getInstance().liveMgr.getDevVideoFiles(dev);
        
        //获取列表中的最后一条数
        if("fist".equals(fileName) && videoList.size() > 0){
            return videoList.get(videoList.size() - 1).name;
        }
        
        // Finds the entry matching fileName case-insensitively; if none matches, null is returned.
        for (int i = videoList.size() - 1; i >= 0; i--) {
            int count = -1;
            if (videoList.get(i) != null && videoList.get(i).name.equalsIgnoreCase(fileName)) {
                count = i;
            }
            if(count != -1){
                //先从当前的文件开始往前找
                for (int j = count - 1; j >= 0; j--) {
                    String name = videoList.get(j).name;
                    File folder = new File(getNewFolderFilePath(dev, name, false));
                    //过滤已经存在，并且下载3次仍然下载不下来的这两种视频
                    if(!folder.exists()  && (!failMaps.containsKey(name) || failMaps.get(name) < 3) && videoList.get(j).startTime != videoList.get(j).endTime){
                        return name;
                    }
                }
                //再从当前文件开始往后找
                for (int j = count + 1; j < videoList.size(); j++) {
                    String name = videoList.get(j).name;
                    File folder = new File(getNewFolderFilePath(dev, name, false));
                    //过滤已经存在，并且下载3次仍然下载不下来的这两种视频
                    if(!folder.exists()  && (!failMaps.containsKey(name) || failMaps.get(name) < 3) && videoList.get(j).startTime != videoList.get(j).endTime){
                        return name;
                    }
                }
            }
        }
        return null;
    }
    
    public long getCurrentPlayTime() {
        return playTime;
    }
    
    /** 
     * setCurrentPlayTime 设置当前时间
     * @param playTime
     */
    public void setCurrentPlayTime(long playTime) {
        // Stored only; getCurrentPlayTime hands it back.
        this.playTime = playTime;
    }

    
    private String getFileNameByPlaybackAndTime(Device dev, PlaybackFileInfo playbackInfo, long playTime, final Set<String> downFailSet){
        int splitCount = 0;
        // Picks the first split time later than playTime, or the last split if none is later: with
        // splits 100, 200 and 300, playTime 250 gives index 2, and playTime 400 gives 2 as well.
        if (playbackInfo.splitTimeList != null && !playbackInfo.splitTimeList.isEmpty()) {
            splitCount = playbackInfo.splitTimeList.size();
            int middle =splitCount - 1;
            long middleTime = playbackInfo.splitTimeList.get(middle);
            for (int i = 0; i < splitCount; i++) {
                if (playTime >= playbackInfo.splitTimeList.get(i)) {
                    middle = i;
                }else{
                    middle = i;
                    break;
                }
            }
            int temp = 0;
            // Searches outward from that index, checking the earlier neighbour before the later
            // one at each distance, and returns the first split whose folder is missing and whose
            // package name isn't in downFailSet.
            while (middle - temp > -1 || middle + temp < splitCount) {
                
                if (middle - temp > -1) {
                    String linkPath = PLAYBACK_THUMB_FOLDER + getFileNameByTime(playbackInfo.splitTimeList.get(middle - temp));
                    File lightFile = new File(linkPath);
                    if (!lightFile.exists()) {
                        // The package name is the folder name plus .tar, switched to the _A form
                        // for rear-camera devices.
                        String absPath = changeRearCamFileName(dev, lightFile.getName() + ".tar");
                        if(!downFailSet.contains(absPath)){
                            return absPath;
                        }
                    }
                }
                
                if (middle + temp < splitCount) {
                    String linkPath = PLAYBACK_THUMB_FOLDER + getFileNameByTime(playbackInfo.splitTimeList.get(middle + temp));
                    File lightFile = new File(linkPath);
                    if (!lightFile.exists()) {
                        String absPath = changeRearCamFileName(dev, lightFile.getName() + ".tar");
                        if(!downFailSet.contains(absPath)){
                            return absPath;
                        }
                    }
                }
                
                temp++;
            }
            
        }
        
        // Falls back to the recording's start-time folder; null means every candidate either
        // exists or has failed.
        String linkPath = PLAYBACK_THUMB_FOLDER + getFileNameByTime(playbackInfo.startTime);
        File lightFile = new File(linkPath);
        if (!lightFile.exists()) {
            String absPath = changeRearCamFileName(dev, lightFile.getName() + ".tar");
            if(!downFailSet.contains(absPath)){
                return absPath;
            }
        }
        
        return null;
    }
    
    private String getNoDownThumbPackeNameByPlayTime(Device dev, long playTime, final Set<String> downFailSet){
        // 从缩率图找到最先找到没有下载下来的缩率图，如果没有更往后找
        List<PlaybackFileInfo> playbackList = AppLib.getInstance().liveMgr.getDevPlaybackList(dev);
        try {
        	if(playbackList == null || playbackList.isEmpty()){
        		return null;
        	}
        	
           int playbackCount = playbackList.size();
           int middle = 0;
           PlaybackFileInfo playbackInfo = playbackList.get(playbackCount - 1);
           
           
           // With no play time set, the newest recording is tried first and the outward search
           // starts at index 0. Otherwise the recording containing playTime is chosen, or the last
           // one if none contains it.
           if(playTime != Long.MAX_VALUE){
	           middle = playbackCount - 1;
	           for (int i = 0; i < playbackCount; i++) {
	               playbackInfo = playbackList.get(i);
	               if ((playTime >= playbackInfo.startTime) && (playTime <= playbackInfo.endTime)) {
	                   middle = i;
	                   break;
	               }
	           }
           }
           
           String futureName = getFileNameByPlaybackAndTime(dev, playbackInfo, playTime, downFailSet);
           if(null != futureName){
        	   return  futureName;
           }
           
           int temp = 0;
           // Searches neighbouring recordings outward, earlier ones from their end time and later
           // ones from their start time; when both give a name, the comparison below picks between
           // them.
           while (middle - temp > -1 || middle + temp < playbackCount) {
				
        	   if (middle - temp > -1) {
					playbackInfo = playbackList.get(middle - temp);
					String sName = getFileNameByPlaybackAndTime(dev, playbackInfo, playbackInfo.endTime, downFailSet);
					futureName = sName;
				} else {
					futureName = null;
				}

				if (middle + temp < playbackCount) {
					playbackInfo = playbackList.get(middle + temp);
					String sName = getFileNameByPlaybackAndTime(dev, playbackInfo, playbackInfo.startTime, downFailSet);
					
					if (null == futureName) {
						futureName = sName;
					} else if(null != sName){

						// 取时间比值比较小的值
						String curTime = getFileNameByTime(playTime);
						if (curTime.compareTo(futureName) > sName.compareTo(curTime)) {
							futureName = sName;
						}
					}
					
				}
				
               temp++;
               
               // Returns at the first distance that yields any name.
               if(null != futureName){
            	   return futureName;
               }
           }

        } catch (Exception e) {
           VLog.e(TAG, "getNoDownThumbPackeNameByPlayTime()", e);
        }
        return null;
    }
    
    private String changeRearCamFileName(Device dev, String fileName){
        
        // Unchanged for devices that aren't rear-camera devices and for empty names; otherwise
        // X.tar becomes X_A.tar.
        if (null == dev || !dev.isPostCamDev() || StringUtils.isEmpty(fileName)) {
            return fileName;
        }
        
        String oldName = FileUtils.getFileNameNoEx(fileName);
        if (StringUtils.isEmpty(oldName)) {
            return fileName;
        }
        
        String newName = oldName + "_A.tar";
        VLog.v(TAG, "fileName:" + fileName + "--->" + newName);
        return newName;
    }
    
    public void updateThumbPath(Device dev){
        // Every later path is built on this value, so it must be called for the right device
        // before scanning, deleting or downloading.
        PLAYBACK_THUMB_FOLDER = StorageMgr.CACHE_PATH_PB + VAlbum.ShortMac(dev) + "/";
        FileUtils.createIfNoExists(PLAYBACK_THUMB_FOLDER);
    }

    public void registerUpdateThumbListener(UpdateThumbListener listener, boolean responseNow) {
        if (null == listener) {
            return;
        }
        synchronized (thumbListeners) {
            // A listener already registered is not added twice.
            if (!thumbListeners.contains(listener)) {
                thumbListeners.add(listener);
            }
        }
        // With responseNow, the current list is sent on a worker thread after 200 ms to every
        // registered listener, not only the new one.
        if (responseNow) {
            VThreadPool.start(new VRunnable("register_responese_thread") {
                
                @Override
                public void vrun() {
                    TimeUtils.sleep(200);
                    notifyThumbUpdate(thumbList);
                }
            });
        }
    }
    
    public void unRegisterUpdateThumbListener(UpdateThumbListener listener) {
        synchronized (thumbListeners) {
                thumbListeners.remove(listener);
        }
    }
    
    public void notifyThumbUpdate(final List<ThumbInfo> thumbList) {
        synchronized (thumbListLock) {
            // Sorting here keeps the list in time order for later lookups; listeners receive the
            // list passed in, not a copy, and run while both locks are held.
            Collections.sort(thumbList, thumbComparator);
            VLog.v(TAG, "notify updateThumb ,size:" + thumbList.size());
            synchronized (thumbListeners) {
                for (UpdateThumbListener listener : thumbListeners) {
                    listener.updateThumb(thumbList);
                }
            }
        }
    }
    
    public boolean isThumblEmpty() {
        return thumbList.isEmpty();
    }
    
    private void getContentErrorTar(String tarFileName){
        BufferedReader br = null;
        try {
            // Logs each line of an undersized download, which the caller treats as an error reply
            // rather than a package.
            br = new BufferedReader(new FileReader(new File(tarFileName))) ;
            String line = "";
            while ((line = br.readLine()) != null) {
                VLog.v(TAG, "contentErrorTar = " + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
