/*
 * Keeps the phone-side album library in step with the media files on disk and the records in the
 * album, video and image databases. preInit builds the DAOs, the three album mode handlers and the
 * album cache, and registers for messages; init then starts the handlers. Once storage permission
 * arrives, the local scan reconciles the database with disk, queues video thumbnails and notifies
 * listeners. After that, downloads are recorded through saveDownFile, and deletions go through
 * deleteFiles or a storage trim that drops the oldest files. Device connect and disconnect events
 * create or tear down that device's album folder and download manager.
 */
package com.bririrex.app.sdk.bz.albummgr.service;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.db.VAlbumDao;
import com.bririrex.app.sdk.bz.albummgr.db.VImageDao;
import com.bririrex.app.sdk.bz.albummgr.db.VVideoDao;
import com.bririrex.app.sdk.bz.albummgr.handler.AbsAlbumModeHandler;
import com.bririrex.app.sdk.bz.albummgr.handler.AlbumMapModeHandler;
import com.bririrex.app.sdk.bz.albummgr.handler.AlbumPhotosModeHandler;
import com.bririrex.app.sdk.bz.albummgr.handler.AlbumTimeModeHandler;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.dao.JourneyDao;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.video.VideoOperateService;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.sdk.utils.thumb.ThumbnailerUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Listens for device connect and disconnect through two registries and handles three message IDs
 * in msgArrival. Public methods that change records post ALBUM_LOCAL_FILE_NUMBER_CHANGE or
 * RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE so the mode handlers and download views refresh.
 */
public class LocalResService extends AbsService implements IDeviceStateListener, IMsgObserver {

    /**
     * Holds one download manager per device: created in connected, destroyed in disconnected, and
     * asked in deleteFiles to cancel downloads of files that were not finished.
     */
    public DownloadMgr downMgr;
    /**
     * Records loaded from the database are keyed by file name, while files first found on disk are
     * keyed by absolute path. The map is cleared and rebuilt by every local scan and read when
     * thumbnail jobs are queued again.
     */
    private HashMap<String, VBaseFile> allVideoMap;
    /**
     * Image counterpart of allVideoMap, with the same mixed keys (name for database records, path
     * for newly found files).
     */
    private HashMap<String, VBaseFile> allImageMap;
    public VAlbumDao albumDao;
    public VVideoDao videoDao;
    public VImageDao imageDao;
    /**
     * Makes sure that repeated PERMISSIONS_SUCCESS messages start the local scan only once for
     * this instance.
     */
    private boolean isScanLocalAlbums;

    public ThumbnailerUtils thumbUtil;
    /**
     * Holds the photos, map and time handlers in that order; init and the file-count message walk
     * the list.
     */
    public List<AbsAlbumModeHandler> handlerList;
    public AlbumPhotosModeHandler photosModeHandler;// 相册列表模式
    public AlbumMapModeHandler mapModeHandler;
    public AlbumTimeModeHandler timeModeHandler;

    /**
     * Loaded in preInit from the parameter store under sr_style_tagint, defaulting to 0.
     */
    public int SRStyle;
    /**
     * Copied into srInfo of each new video record created by saveDownFile; starts at -200.
     */
    public int SRStyleTemporary = -200;
    public boolean hasStoragePermission;
    /**
     * Only grows, through addALLLocalFileList; getLocalFileList hands out this same list object.
     */
    private ArrayList<VBaseFile> localFileList = new ArrayList<VBaseFile>();

    // 本地资源管理
    public LocalResService(Context context) {
        // Registered here and unregistered in destroy; init adds a second registration with the
        // device manager.
        super(context);
        DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
    }

    @Override
    public void preInit() {
        // 初始化基础数据
        downMgr = new DownloadMgr();
        // The maps and DAOs must exist before the album query below and before any scan or save
        // that uses them.
        allVideoMap = new HashMap<String, VBaseFile>();
        allImageMap = new HashMap<String, VBaseFile>();
        albumDao = new VAlbumDao(mContext);
        videoDao = new VVideoDao(mContext);
        imageDao = new VImageDao(mContext);

        // Each handler gets this service so it can reach the DAOs; adding them to handlerList is
        // what lets init and reInit reach them.
        handlerList = new ArrayList<>();
        photosModeHandler = new AlbumPhotosModeHandler(this);
        handlerList.add(photosModeHandler);
        mapModeHandler = new AlbumMapModeHandler(this);
        handlerList.add(mapModeHandler);
        timeModeHandler = new AlbumTimeModeHandler(this);
        handlerList.add(timeModeHandler);
        SRStyle = (Integer) VParams.getParam("sr_style_tagint", 0);

        // Stored albums go into the VAlbum cache first, so that getAlbum, getIdByPath and
        // isContain can resolve them before any folder scan or file scan runs.
        final List<VAlbum> albums = albumDao.queryAll();
        for (VAlbum album : albums) {
            VAlbum.putAlbum(album);
        }
        // Background step matches album folders to albums; the post step passes the result to a
        // hook whose body is empty.
        new VTask() {

            @Override
            protected Object doBackground(Object object) {
                return scanAlbumFolders(object);
            }

            @Override
            protected void doPost(Object result) {
                onAlbumScanFinished((Integer)result);
            }
            
            /**
             * 扫描相册文件夹
             */
            protected Integer scanAlbumFolders(Object object){
                // For each album folder, looks for a stored album whose devName equals the folder
                // name or which VAlbum treats as the main album for that name.
                Collection<String> albumDirs = StorageMgr.getAlbumFolderNames();
                for (String albumName : albumDirs) {
                    VAlbum curAlbum = null;
                    for (VAlbum album: albums) {
                        boolean ismain = VAlbum.isMainAlbumName(albumName, album.devName);
                        if (album != null && album.devName != null && (album.devName.equals(albumName) || ismain)) {
                            curAlbum = album;
                            break;
                        }
                    }
                    // An unmatched folder gets a new album and trunk path, except folders
                    // containing _ddp_rear, which are left alone.
                    if (curAlbum == null && !albumName.contains("_ddp_rear")) {// 有前后目录中,会过滤掉后目录
                        VLog.i(TAG, "create curAlbum == null albumName:" + albumName);
                        // A 12-character name is split into six two-character groups joined by
                        // colons, for example a1b2c3d4e5f6 becomes a1:b2:c3:d4:e5:f6. The first
                        // four and last four characters of its AES encryption then form an
                        // 8-character album name.
                        if (albumName.length() == 12) {// 目录名为12位时按物理地址处理

                            String[] strs = new String[6];
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < strs.length; i++) {
                                strs[i] = albumName.substring(i * 2, (i + 1) * 2);
                                if (i != strs.length - 1) {
                                    strs[i] = strs[i] + ":";
                                }
                                sb.append(strs[i]);
                            }
                            String serial = AESCrypt.encrypt(sb.toString());// 取加密结果头尾各4位
                            albumName = serial.substring(0, 4) + serial.substring(serial.length() - 4);
                        }
                        // A new album is inserted only when the cache lacks that name; the trunk
                        // path is created in both cases.
                        if(!VAlbum.isContain(albumName)){
                            initAlbum(albumName, albumName);
                        }
                        StorageMgr.createTrunkPathByName(albumName);
                    }
                }
                // The null result reaches onAlbumScanFinished as a null Integer, which its empty
                // body ignores.
                return null;
            }
            
            protected void onAlbumScanFinished(Integer result) {}
            
        };
        // 优先级定为1000
        register(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, 1000, this);
        // Besides the file-count message above, which is registered with priority 1000, permission
        // success starts the local scan. Association status changes arrive from the device
        // manager.
        register(GlobalMsgID.PERMISSIONS_SUCCESS, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE, this);
    }

    @Override
    public void init() {
        // 初始化高级数据,比如需要接收消息
        for (AbsAlbumModeHandler handler : handlerList) {
            // Runs after preInit, because the handlers are constructed there.
            handler.init();
        }
        // This is a second listener registration, on the device manager. destroy only removes the
        // DeviceConnectStateUtil one.
        AppLib.getInstance().devMgr.registerDeviceStateListener(this);
    }

    @Override
    public void initData() {
        // 初始化定制数据,比如需要开启其它线程或发送消息
    }

    @Override
    public void destroy() {
        // 一般用于功能或者设备确定断开等情况下的销毁动作
        super.destroy();
        DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
    }

    /** 本地文件数据初始化 */
    private void sacnLocalAlbums() {
        // Without storage permission the scan returns before isLocalResScanEnd is set, so that
        // flag stays false.
        if (!HicarState.ispermissionsSuccess) {
            VLog.i(TAG, "sacnLocalAlbums no permissions");
            return;
        }
        
        // A trunk path is made for every stored album before disk is listed, so each album's
        // folder exists before the scan reads it.
        List<VAlbum> albums = albumDao.queryAll();
        for (VAlbum album : albums) {
            if (album == null) {
                continue;
            }
            StorageMgr.createTrunkPathByName(album.devName);
        }
        // Each scan starts a fresh thumbnailer and replaces the field that getThumbUtil and
        // thumbUtilRun share.
        thumbUtil = new ThumbnailerUtils(mContext);
        thumbUtil.start();
        // The thumbnail list is taken before scanLocalFile runs, and scanLocalFile may itself
        // delete some video thumbnails.
        List<File> thumbFiles = StorageMgr.getThumbFiles();
        // Both maps are emptied so scanLocalFile can rebuild them from the database and disk.
        allVideoMap.clear();
        allImageMap.clear();
        scanLocalFile();
        deleteTempFile();
        // Uses the same filter as thumbUtilRun, so every video record still shown gets a thumbnail
        // job.
        List<VVideo> localList = new ArrayList<>();
        Iterator<Map.Entry<String, VBaseFile>> iter = allVideoMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, VBaseFile> entry = iter.next();
            VVideo vva = (VVideo) entry.getValue();
            if (vva.getIsDeleted() && !vva.getIsFave()) {// 去掉删除且没收藏的
                continue;
            }
            localList.add(vva);
        }
        thumbUtil.addJobs(localList);
        // Sent before the thumbnail cleanup, so the handlers reInit as soon as the records are
        // reconciled.
        notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
        // 删除无用的缓存图片
        String albumUrl = "";
        for (File file : thumbFiles) {
            try {
                // The thumbnail name is turned into a media key. For example, album/clip_thumb.JPG
                // becomes album/clip, and the thumbnail is deleted when neither DAO has that path.
                // A failure is logged and the loop goes on.
                if (file.getName().endsWith("_thumb.JPG")) {
                    albumUrl = file.getParentFile().getName() + "/" + file.getName().replace("_thumb.JPG", "");
                } else if (file.getName().endsWith("_thumb_phone.JPG")) {
                    albumUrl = file.getParentFile().getName() + "/" + file.getName().replace("_thumb_phone.JPG", "");
                }
                if (!videoDao.isContainPath(albumUrl) && !imageDao.isContainPath(albumUrl)) {
                    file.delete();
                }
            } catch (Exception e) {
                VLog.e(TAG, "", e);
            }
        }

        // Clears the album-change flag that resetFolder checks.
        StorageMgr.isChangeAlbum = false;
        // A pending album change is handled once: the flag is cleared, and if a device is
        // connected its front and rear resource lists are queried again.
        if (StorageMgr.changeAlbumNeedUpdate && HicarState.ispermissionsSuccess) {
            StorageMgr.changeAlbumNeedUpdate = false;
            if (AppLib.getInstance().devMgr.isConnectDevice()) {
                RemoteOptor.synSendCtrlCmd(AppLib.getInstance().devMgr.getCurConnectDev(), AbsApi.RES_EVENT_QUERY,
                        null);
                RemoteOptor.synSendCtrlCmd(AppLib.getInstance().devMgr.getCurConnectDev(),
                        AbsApi.RES_EVENT_QUERY_REAR, null);
            }
            VLog.i(TAG, "sacnLocalAlbums;AbsApi.RES_EVENT_QUERY");
        }
        // Set only at the very end, so readers see the flag only after the whole scan, cleanup and
        // notifications have finished.
        StorageMgr.isLocalResScanEnd = true;
    }

    private void scanLocalFile() {
        // Reconciles database records with disk. Database maps are keyed by file name and matched
        // against FileUtils.getFileName of each disk path.
        HashMap<String, VVideo> dbVideoMap = new HashMap<String, VVideo>();
        HashMap<String, VImage> dbImageMap = new HashMap<String, VImage>();
        // 读取数据库
        List<VVideo> videos = null;
        videos = videoDao.queryAll(false);
        for (VVideo video : videos) {
            dbVideoMap.put(video.getName(), video);
        }
        List<VImage> imgs = null;
        imgs = imageDao.queryAll(false);
        for (VImage file : imgs) {
            dbImageMap.put(file.getName(), file);

        }
        // allVideoMap starts as a copy of the database records. Disk files found below are added
        // by path, and records with no file are removed later.
        allVideoMap.putAll(dbVideoMap);
        allImageMap.putAll(dbImageMap);
        // 读取SD卡
        HashSet<String> videoSet = new HashSet<String>();
        HashSet<String> imageSet = new HashSet<String>();
        // 检查SD卡中的视频
        List<File> vlist = StorageMgr.getAllVideos();
        // Thumbnail entries whose value ends up in queryOffthumbNames are kept; the cleanup loop
        // deletes the others.
        List<String> isQueryThumbList = StorageMgr.getThumbVideoPaths();
        List<String> queryOffthumbNames = new ArrayList<String>();
        boolean isHasLocalFileChage = false;
        for (File file : vlist) {
            if (!file.isFile()) {
                continue;
            }
            String url = file.getAbsolutePath();
            videoSet.add(url);
            // A file with no record is deleted if it is under 1000 bytes. Otherwise it gets a new
            // finished record, unless its path maps to no album.
            if (!dbVideoMap.containsKey(FileUtils.getFileName(url))) {
                if (file.length() < 1000) {
                    FileUtils.deleteFile(url);
                    VLog.i(TAG, "FileUtils.deleteFile(url):" + url);
                    videoSet.remove(url);
                } else {
                    VVideo vva = new VVideo(file);
                    long alubmId = VAlbum.getIdByPath(vva.getLocalUrl());
                    // A file under no known album gets no record, but it stays in videoSet.
                    if (alubmId == VAlbum.NUKNOWN_ID) {
                        continue;
                    }
                    vva.updateCacheImgUrl();
                    vva.setAlbumsId(VAlbum.getIdByPath(vva.getLocalUrl()));
                    vva.setIsDownFinish(true);
                    allVideoMap.put(vva.getLocalUrl(), vva);
                    videoDao.insert(vva);
                    // The thumbnail name of the new video is kept so the cleanup loop spares it.
                    queryOffthumbNames.add(FileUtils.getFileName(vva.getThubmVideoPath()));
                    videoDao.scanFileByPath(new String[]{vva.getLocalUrl()});
                    isHasLocalFileChage = true;
                }
                continue;
            }

            VVideo vva = dbVideoMap.get(FileUtils.getFileName(url));
            // A known file shorter than its recorded size, or marked unfinished, is removed. For
            // example, a record of 5,000,000 bytes with 3,000,000 on disk is deleted and reset to
            // unfinished, not deleted and not favourite.
            if (vva != null && (file.length() < vva.getFileSize() || !vva.getIsDownFinish())) {
                // 未完成
                FileUtils.deleteFile(url);
                VLog.i(TAG, "FileUtils.deleteFile(url)2:" + url);
                videoSet.remove(url);
                vva.setIsDownFinish(false);
                vva.setIsDeleted(false);
                vva.setIsFave(false);
                videoDao.update(vva);
                isHasLocalFileChage = true;
                continue;
            }

            // A complete known file keeps its name in the keep list, added only once.
            String fileName = FileUtils.getFileName(url);
            if (!queryOffthumbNames.contains(fileName)) {
                queryOffthumbNames.add(fileName);
            }

        }
        // 清除无用的缩略图片
        for (int i = 0; i < isQueryThumbList.size(); i++) {
            // Each listed thumbnail entry that is not equal to a kept name is deleted.
            if (!queryOffthumbNames.contains(isQueryThumbList.get(i))) {
                FileUtils.deleteFile(isQueryThumbList.get(i));
                VLog.v(TAG, "FileUtils.deleteFile(url)3:" + isQueryThumbList.get(i));
            }
        }

        // 检查SD卡中的图片
        vlist = StorageMgr.getAllImages();
        // The image pass follows the video pass but does no thumbnail bookkeeping.
        for (File file : vlist) {
            if (!file.isFile()) {
                continue;
            }
            String url = file.getAbsolutePath();
            imageSet.add(url);
            if (!dbImageMap.containsKey(FileUtils.getFileName(url))) {
                if (file.length() < 1000) {
                    FileUtils.deleteFile(url);
                    VLog.i(TAG, "FileUtils.deleteFile(url)4:" + url);
                    imageSet.remove(url);
                } else {
                    VImage vii = new VImage(file);
                    long alubmId = VAlbum.getIdByPath(vii.getLocalUrl());
                    if (alubmId == VAlbum.NUKNOWN_ID) {
                        continue;
                    }
                    vii.updateCacheImgUrl();
                    vii.setAlbumsId(VAlbum.getIdByPath(vii.getLocalUrl()));
                    vii.setIsDownFinish(true);
                    allImageMap.put(vii.getLocalUrl(), vii);
                    imageDao.insert(vii);

                    imageDao.scanFileByPath(new String[]{vii.getLocalUrl()});
                    isHasLocalFileChage = true;
                }
                continue;
            }

            VImage vii = dbImageMap.get(FileUtils.getFileName(url));
            // Same reset as for videos: the partial file is deleted and the record is marked
            // unfinished, not deleted and not favourite.
            if (vii != null && (file.length() < vii.getFileSize() || !vii.getIsDownFinish())) {
                FileUtils.deleteFile(url);
                VLog.i(TAG, "FileUtils.deleteFile(url)5:" + url);
                imageSet.remove(url);
                vii.setIsDownFinish(false);
                vii.setIsDeleted(false);
                vii.setIsFave(false);
                imageDao.update(vii);
                isHasLocalFileChage = true;

            }
        }
        // 遍历数据库中的对象，找出已经不存文件
        Set<String> key = dbVideoMap.keySet();
        Iterator<String> it = key.iterator();
        while (it.hasNext()) {
            String s = it.next();
            if (!isContains(videoSet, s)) {
                VBaseFile vva = allVideoMap.remove(s);
                if (vva.getIsDownFinish()) {
                    VLog.i(TAG, "FileUtils.deleteFile(url)6:" + s);
                    vva.setIsDeleted(true);
                    vva.setIsFave(false);
                    videoDao.update((VVideo) vva);
                    isHasLocalFileChage = true;
                }
            }
        }
        key = dbImageMap.keySet();
        it = key.iterator();
        while (it.hasNext()) {
            String s = it.next();
            if (!isContains(imageSet, s)) {
                VBaseFile vii = allImageMap.remove(s);
                if (vii.getIsDownFinish()) {
                    VLog.i(TAG, "FileUtils.deleteFile(url)7:" + s);
                    vii.setIsDeleted(true);
                    vii.setIsFave(false);
                    imageDao.update((VImage) vii);
                    isHasLocalFileChage = true;
                }
            }
        }
        // At most one notification per scan, sent only if some record was inserted, reset or
        // marked deleted.
        if (isHasLocalFileChage) {
            VLog.v(TAG, "isHasLocalFileChage true");
            notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);// 本地文件有变化
        }
    }

    /**
     * Substring match over the whole set: the name clip.mp4 matches /x/album/clip.mp4. Returns
     * false for an empty set.
     */
    private boolean isContains(HashSet<String> set, String str) {
        for (String string : set) {
            if (string.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first record the DAO lists for the device's album, or null when the device has
     * no album or the album has no images.
     */
    public VImage getDeviceNewImage(Device device) {
        VAlbum album = VAlbum.getAlbum(device);
        if (album == null) {
            return null;
        }
        List<VImage> vis = imageDao.queryAllByAlbumId(album.id);
        if (vis.size() != 0) {
            return vis.get(0);
        }
        return null;
    }

    /** 删除临时文件(相册裁剪会生成临时图片) */
    private void deleteTempFile() {
        // list returns null when the directory is missing or unreadable, and then the loop is
        // skipped.
        File file = new File(StorageMgr.CACHE_PATH_TEMP);
        String[] name = file.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.contains("_vyoucrop_temp");
            }
        });

        if (name != null) {
            for (String child : name) {
                try {
                    // A failure on one entry is logged and the remaining entries are still
                    // deleted.
                    FileUtils.DeleteFolder(StorageMgr.CACHE_PATH_TEMP + child, null);
                } catch (Exception e) {
                    VLog.e(TAG, "DeleteFolder error:" + StorageMgr.CACHE_PATH_TEMP + child + "-" + e);
                }
            }
        }
        // The compress cache is cleared as well, with .nomedia passed as the name list.
        FileUtils.DeleteFolder(StorageMgr.CACHE_TEMP_COMPRESS, new String[]{".nomedia"});
    }

    /**
     * Rebuilds the thumbnail queue on a pool thread; any exception is logged, not thrown.
     */
    public void redothumbUtil() {
        VThreadPool.start(new VRunnable("redothumbUtil") {
            @Override
            public void vrun() {
                try {
                    thumbUtilRun();
                } catch (Exception e) {
                    VLog.e(TAG, e);
                }
            }
        });

    }

    /**
     * Lazy creation is synchronized on this service, so concurrent saves share one started
     * thumbnailer.
     */
    private synchronized ThumbnailerUtils getThumbUtil() {
        if (thumbUtil == null) {
            thumbUtil = new ThumbnailerUtils(mContext);
            thumbUtil.start();
        }
        return thumbUtil;
    }

    private synchronized void thumbUtilRun() {
        Queue<VVideo> pendingJobs = null;
        boolean needNewThumbUtil = true;
        // An existing thumbnailer is reused unless it is stopping. Its queued jobs are captured
        // first and added after the current video list.
        if (thumbUtil != null) {
            pendingJobs = thumbUtil.getQueue();
            needNewThumbUtil = thumbUtil.isStopping;
        }
        if(needNewThumbUtil) {
            thumbUtil = new ThumbnailerUtils(mContext);
            thumbUtil.start();
        }
        List<VVideo> localList = new ArrayList<>();
        Iterator<Map.Entry<String, VBaseFile>> iter = allVideoMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, VBaseFile> entry = iter.next();
            VVideo vva = (VVideo) entry.getValue();
            if (vva.getIsDeleted() && !vva.getIsFave()) {// 去掉删除且没收藏的
                continue;
            }
            localList.add(vva);
        }

        if (thumbUtil != null) {
            thumbUtil.addJobs(localList);
            if (pendingJobs != null) {
                thumbUtil.addJobs(pendingJobs);
            }
        }
    }

    /**
     * 删除本地
     */
    public synchronized boolean delteVideoFileByPath(String path) {
        // Returns false when no video record has this path. Otherwise it deletes through
        // deleteFiles, which takes the same monitor again.
        VVideo v = videoDao.queryByFilePath(path);
        if (v == null)
            return false;
        ArrayList<VBaseFile> list = new ArrayList<VBaseFile>(1);
        list.add(v);
        deleteFiles(list);
        return true;
    }

    /** 保存下载下来的文件 */
    public VBaseFile saveDownFile(File file, boolean isVideo, Device device) throws IOException {
        // Files from no device go to the other album. A device with no album gets one created on
        // demand.
        long albumId = VAlbum.getOtherId();
        if (device != null) {
            VAlbum album = VAlbum.getAlbum(device);
            if (album == null) {
                album = initAlbum(device);
            }
            albumId = album.id;
        }
        VBaseFile vbaseFile;
        if (isVideo) {
            VVideo vv = videoDao.queryByFilePath(file.getAbsolutePath());
            vbaseFile = vv;
            // A record that already exists is revived: its deleted flag is cleared, and its album
            // is changed only when a device album was resolved, so a null device keeps the old
            // album.
            if (vv != null) {
                vv.setIsDeleted(false);

                if (albumId != VAlbum.getOtherId()) {
                    vv.setAlbumsId(albumId);
                }
                // The association flag comes from whether the device supports a rear camera, per
                // VerConstant.isSupportPostCam.
                vv.setIsAssociateFile(VerConstant.isSupportPostCam(device));
                long duration = VideoOperateService.getVideoDuration(file.getAbsolutePath());

                vv.duration = duration;
                vv.setIsDownFinish(true);
                vv.setFileSize(file.length());
                // fileCreateTime is set to the current time on every save. It is the first key of
                // fileComparator, so a just-saved file sorts as newest and is trimmed last.
                vv.setFileCreateTime(System.currentTimeMillis());
                videoDao.update(vv);

            } else {
                vv = new VVideo(file);
                vbaseFile = vv;
                vv.setIsDownFinish(true);
                vv.setFileSize(file.length());
                vv.setAlbumsId(albumId);
                // Read through AppLib's localResMgr rather than this instance's field.
                vv.srInfo = AppLib.getInstance().localResMgr.SRStyleTemporary;
                vv.setIsAssociateFile(VerConstant.isSupportPostCam(device));
                long duration = VideoOperateService.getVideoDuration(file.getAbsolutePath());
                vv.duration = duration;
                vv.setFileCreateTime(System.currentTimeMillis());
                videoDao.insert(vv);
            }
            videoDao.scanFileByPath(new String[]{vv.getLocalUrl()});
            // ThumbUtil is normally set by the local scan or by redothumbUtil; before either has
            // run it is created here.
            getThumbUtil().addJob(vv);// 生成缩略图
        } else {
            VImage vi = imageDao.queryByFilePath(file.getAbsolutePath());
            vbaseFile = vi;
            if (vi != null) {
                vi.setIsDeleted(false);
                if (albumId != VAlbum.getOtherId()) {
                    vi.setAlbumsId(albumId);
                }
                vi.setIsDownFinish(true);
                vi.setIsAssociateFile(VerConstant.isSupportPostCam(device));
                vi.setFileSize(file.length());
                vi.setFileCreateTime(System.currentTimeMillis());
                imageDao.update(vi);
            } else {
                vi = new VImage(file);
                vbaseFile = vi;
                vi.setIsDownFinish(true);
                vi.setFileSize(file.length());
                vi.setAlbumsId(albumId);
                vi.setIsAssociateFile(VerConstant.isSupportPostCam(device));

                vi.setFileCreateTime(System.currentTimeMillis());
                imageDao.insert(vi);
            }
            // Images get a media scan but no thumbnail job.
            imageDao.scanFileByPath(new String[]{vi.getLocalUrl()});
        }
        // Each save triggers reInit of every handler through the file-count message.
        notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
        return vbaseFile;
    }

    /** 保存下载下来的紧急文件 */
    public void saveDownload2UrgentFile(File file, boolean isVideo, Device device, boolean isAssociateFile)
            throws IOException {
        // Differs from saveDownFile in a few ways: the association flag comes from the caller,
        // type is set to 0, the create time is left as it was, and nothing is returned.
        long albumId = VAlbum.getOtherId();
        if (device != null) {
            VAlbum album = VAlbum.getAlbum(device);
            if (album == null) {
                album = initAlbum(device);
            }
            albumId = album.id;
        }
        if (isVideo) {
            VVideo vv = videoDao.queryByFilePath(file.getAbsolutePath());
            if (vv != null) {
                vv.setIsDeleted(false);

                if (albumId != VAlbum.getOtherId()) {
                    vv.setAlbumsId(albumId);
                }
                vv.setIsAssociateFile(isAssociateFile);
                long duration = VideoOperateService.getVideoDuration(file.getAbsolutePath());

                vv.duration = duration;
                vv.setIsDownFinish(true);
                vv.setFileSize(file.length());
                vv.setType(0);
                videoDao.update(vv);

            } else {
                vv = new VVideo(file);
                vv.setIsDownFinish(true);
                vv.setFileSize(file.length());
                vv.setAlbumsId(albumId);
                vv.setType(0);

                vv.setIsAssociateFile(isAssociateFile);
                long duration = VideoOperateService.getVideoDuration(file.getAbsolutePath());
                vv.duration = duration;
                videoDao.insert(vv);
            }
            videoDao.scanFileByPath(new String[]{vv.getLocalUrl()});
            getThumbUtil().addJob(vv);// 生成缩略图
        } else {
            VImage vi = imageDao.queryByFilePath(file.getAbsolutePath());
            if (vi != null) {
                vi.setIsDeleted(false);
                if (albumId != VAlbum.getOtherId()) {
                    vi.setAlbumsId(albumId);
                }
                vi.setIsDownFinish(true);
                vi.setIsAssociateFile(isAssociateFile);
                vi.setFileSize(file.length());
                imageDao.update(vi);
            } else {
                vi = new VImage(file);
                vi.setIsDownFinish(true);
                vi.setFileSize(file.length());
                vi.setAlbumsId(albumId);

                vi.setIsAssociateFile(isAssociateFile);
                imageDao.insert(vi);
            }
            imageDao.scanFileByPath(new String[]{vi.getLocalUrl()});
        }
        notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
    }

    private VAlbum initAlbum(Device device) {
        // Uses the MAC address as the album name and VAlbum.ShortMac as its devName.
        return initAlbum(device.macAddr, VAlbum.ShortMac(device));
    }

    /**
     * The album is inserted into the database and then the cache. Callers check getAlbum or
     * isContain first, because no duplicate check is made here.
     */
    public VAlbum initAlbum(String desc, String dname) {
        VLog.v(TAG, "create curAlbum:" + dname + " name:" + desc);
        VAlbum curAlbum = new VAlbum();
        curAlbum.name = desc;
        curAlbum.devName = dname;
        curAlbum.createTime = System.currentTimeMillis();
        albumDao.insert(curAlbum);
        VAlbum.putAlbum(curAlbum);
        return curAlbum;
    }

    /**
     * 删除本地
     */
    public synchronized boolean delteImageFileByPath(String path) {
        // Image counterpart of delteVideoFileByPath: returns false when no record matches the
        // path.
        VImage v = imageDao.queryByFilePath(path);
        if (v == null)
            return false;
        ArrayList<VBaseFile> list = new ArrayList<VBaseFile>(1);
        list.add(v);
        deleteFiles(list);
        return true;
    }

    /**
     * 删除本地文件、数据库缓存
     *
     * @param originals 原始文件
     */
    public synchronized void deleteFiles(Collection<VBaseFile> originals, VCallBack callBack) {
        // Null or empty input returns at once, with no notification and no callback.
        if (originals == null || originals.isEmpty()) {
            return;
        }

        int count = 0;
        ArrayList<VBaseFile> noDownList = new ArrayList<>();
        for (VBaseFile file : originals) {
            // Favourites skip the VBaseFile delete. A non-favourite whose delete returns false is
            // skipped completely: it is not marked, not counted and not reported.
            if (!file.getIsFave()) {
                if (!file.delete()) {
                    continue;
                }
            }

            // Files not finished downloading are collected so their downloads can be cancelled
            // below.
            if (!file.getIsDownFinish()) {
                noDownList.add(file);
            }
            VLog.i(TAG, "delete file: " + file.getLocalUrl());
            // The record stays in the database, flagged deleted and unfavourited, rather than
            // being removed.
            file.setIsDeleted(true);
            file.setIsFave(false);
            if (file.isVideoFile()) {
                videoDao.update((VVideo) file);
            } else {
                imageDao.update((VImage) file);
            }

            // Both branches remove the file at the local URL if it still exists.
            if (file.isVideoFile()) {
                File tmf = new File(file.getLocalUrl());
                if (tmf.exists()) {
                    tmf.delete();
                }
            } else {
                File thumb = new File(file.getLocalUrl());
                if (thumb.exists()) {
                    thumb.delete();
                }
            }
            count++;
            // For 45 processed files, file-count notifications go out after the 20th and 40th, and
            // the callback receives 1 through 45.
            notifyMessage(143401, file);
            if (count % 20 == 0) {
                notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
            }
            if (callBack != null) {
                callBack.callBack(count);
            }
        }
        if (!noDownList.isEmpty()) {
            // Unfinished files are grouped by the device found from their album id; files whose
            // device cannot be resolved are skipped.
            HashMap<Device, ArrayList<VBaseFile>> deviceFileMap = new HashMap<>();
            for (VBaseFile file : noDownList) {
                Device dev = getDeviceByAlbumId(file.getAlbumsId());
                if (dev == null)
                    continue;
                if (!deviceFileMap.containsKey(dev)) {
                    ArrayList<VBaseFile> list = new ArrayList<>();
                    list.add(file);
                    deviceFileMap.put(dev, list);
                } else {
                    ArrayList<VBaseFile> list = deviceFileMap.get(dev);
                    list.add(file);
                }
            }

            Set<Map.Entry<Device, ArrayList<VBaseFile>>> entrys = deviceFileMap.entrySet();
            for (Map.Entry<Device, ArrayList<VBaseFile>> entry : entrys) {
                Device dev = entry.getKey();
                if (!dev.isConnected)
                    continue;// 断开的只删除数据库，没有取消任务
                ArrayList<VBaseFile> list = entry.getValue();
                downMgr.delete(list);
            }
        }
        // Sent once after the loop for any non-empty input, even when every file was skipped.
        notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
    }

    public synchronized void deleteFiles(Collection<VBaseFile> originals) {
        deleteFiles(originals, null);

    }

    public Device getDeviceByAlbumId(long albumId) {
        // Maps the album id to a MAC through the photos handler's devsAlbums, then to a device by
        // BSSID.
        String mac = photosModeHandler.devsAlbums.get(albumId);
        return AppLib.getInstance().devMgr.getDevByBSSID(mac);
    }

    /**
     * Only the device's download manager is torn down here; its album and folders stay.
     */
    @Override
    public void disconnected(Device device) {
        // 断开时销毁设备下载管理
        downMgr.destoryDeviceDownloadMgr(device);
    }

    /**
     * Makes sure the device has an album and a trunk folder before its download manager is
     * created, so downloads have somewhere to land.
     */
    @Override
    public void connected(Device device) {
        if (VAlbum.getAlbum(device) == null) {
            initAlbum(device);
        }
        StorageMgr.createTrunkPathByDevice(device);

        downMgr.createDeviceDownloadMgr(device);
    }

    @Override
    public boolean msgArrival(int msgType, Object obj) {

        switch (msgType) {
        case GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE:
            // Acts on the slave device of the association event; nothing happens if the event
            // device or its slave is null.
            Device dev = (Device) obj;
            if (dev != null) {
                dev = dev.getSlaveDev();
                if (dev != null) {
                    if (dev.isConnected) {
                        connected(dev);
                    } else {
                        disconnected(dev);
                    }
                }
            }
            break;
        case GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE:
            // Every handler rebuilds its view after a change in file count.
            for (AbsAlbumModeHandler handler : handlerList) {
                handler.reInit();
            }
            break;
        case GlobalMsgID.PERMISSIONS_SUCCESS:
            // The scan runs on its own thread. The sdcard root path is set up first because the
            // scan reads storage paths.
            if (!isScanLocalAlbums) {
                isScanLocalAlbums = true;
                new VRunnable("sacnLocalAlbums") {
                    @Override
                    public void vrun() {
                        StorageMgr.initSdcardRootPath();
                        sacnLocalAlbums();
                    }
                }.start();
            }
            break;
        default:
            break;
        }
        // Always returns false, whatever the message.
        return false;
    }

    public synchronized void deleteLocalFile(final Device device) {
        // Background step trims the device's album to its storage limit; the post hook does
        // nothing.
        new VTask() {
            @Override
            protected Object doBackground(Object object) {
                return trimLocalFiles((Void)object);
            }

            @Override
            protected void doPost(Object result) {
                onLocalFilesTrimmed((Void)result);
            }
            
            protected Void trimLocalFiles(Void v) {
                List<VBaseFile> list = new ArrayList<VBaseFile>();
                // No album means nothing to trim. Favourites are left out by both queries, so they
                // are never trimmed.
                VAlbum album = VAlbum.getAlbum(device);
                if (album == null) {
                    return v;
                }
                list.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllByAlbumIdAndUnFave(album.id));
                list.addAll(AppLib.getInstance().localResMgr.videoDao.queryDownAndUnDelByAlbumIdAndUnFave(album.id));
                // Sorted newest first, so removing from the end drops the oldest file first.
                Collections.sort(list, fileComparator);
                // Values other than 0, 2 and 3, such as 1, keep the 5 GB default.
                long maxStorage = 1024L * 1024 * 1024 * 5;
                switch (device.localMaxStorage) {
                case 0:
                    maxStorage = 1024L * 1024 * 1024;
                    break;
                case 2:
                    maxStorage = 1024L * 1024 * 1024 * 10;
                    break;
                case 3:
                    maxStorage = 1024L * 1024 * 1024 * 10000;
                    break;
                }
                long sumStorage = 0;
                for (VBaseFile file : list) {
                    sumStorage += file.getFileSize();
                }
                List<VBaseFile> deleteList = new ArrayList<>();
                // Removal goes on while the total is at or above the limit. With a 5 GB limit and
                // files of 3, 2 and 1 GB (newest to oldest), the 6 GB total drops the 1 GB file,
                // then at exactly 5 GB drops the 2 GB file, and stops at 3 GB.
                while (sumStorage >= maxStorage) {
                    VLog.i(TAG, "deleteLocalFile");
                    VBaseFile file = list.remove(list.size() - 1);
                    sumStorage -= file.getFileSize();
                    // Only the deleted flag is set here; the files on disk are removed after the
                    // notification.
                    file.setIsDeleted(true);
                    if (file.isVideoFile()) {
                        videoDao.update((VVideo) file);
                    } else {
                        imageDao.update((VImage) file);
                    }
                    deleteList.add(file);
                }
                if (deleteList.isEmpty()) {
                    return v;
                }
                notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);

                for (VBaseFile file : deleteList) {
                    File f = new File(file.getLocalUrl());
                    f.delete();
                }
                
                return v;
            }
            
            protected void onLocalFilesTrimmed(Void result) {
            }

        };

    }

    public void delAllDeviceFile(final Device device) {
        VAlbum album = VAlbum.getAlbum(device);
        VLog.v(TAG, "deleteDevice vablum:" + album);
        if (album == null) {
            return;
        }
        // Removes only the album's not-downloaded records. The notification is sent through the
        // device manager with this service as payload.
        videoDao.deleteNoneDownload(album.id);
        imageDao.deleteNoneDownload(album.id);

        AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, this);
    }

    // 区间删除
    public void delAllLocalFile(final Device device, long startTime, long endTime) {
        // Uses images and downloaded, undeleted videos of the device's album; nothing happens
        // without an album.
        List<VBaseFile> list = new ArrayList<VBaseFile>();
        VAlbum album = VAlbum.getAlbum(device);
        VLog.v(TAG, "deleteDevice vablum:" + album);
        if (album == null) {
            return;
        }
        list.addAll(imageDao.queryAllByAlbumId(album.id));
        list.addAll(videoDao.queryDownAndUnDelByAlbumId(album.id));
        for (VBaseFile file : list) {
            long ctime = file.getCreateTime();
            // Both bounds are inclusive. Matching files are flagged deleted and removed from disk,
            // and no notification is sent.
            if (ctime < startTime || ctime > endTime) {
                continue;
            }

            file.setIsDeleted(true);
            if (file.isVideoFile()) {
                videoDao.update((VVideo) file);
            } else {
                imageDao.update((VImage) file);
            }
            FileUtils.deleteFile(file.getLocalUrl());
        }
    }

    /**
     * Sums file sizes recursively through subfolders.
     */
    private long getFileSizes(File f) { // 取得文件夹大小
        File flist[] = f.listFiles();
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + FileUtils.getFileSize(flist[i]);
            }
        }
        return size;
    }

    public void deleteDevice(final Device device, boolean deleteJourney, final VCallBack callBack) {
        VLog.v(TAG, "deleteDevice:" + device);
        // A null device, no journey deletion requested, or journey data unsupported all report
        // true to the callback right away.
        if (device == null) {
            if (callBack != null) {
                callBack.callBack(true);
            }
            return;
        }

        // 不需要删除行车日志数据时直接回调
        if ((deleteJourney && CommContast.notSportJourneyData)
                || (!deleteJourney)) {
            if (callBack != null) {
                callBack.callBack(true);
            }
            return;
        }
        // 删除行车日志数据
        final JourneyDao journeyDao = new JourneyDao();
        new VTask() {

            @Override
            protected Object doBackground(Object object) {
                return deleteJourneyData((Void)object);
            }

            @Override
            protected void doPost(Object result) {
                onJourneyDataDeleted((Boolean)result);
            }
            
            protected Boolean deleteJourneyData(Void v) {
                // An empty MAC reports true without deleting anything.
                if (TextUtils.isEmpty(device.macAddr)) {
                    return true;
                }
                // When the session is missing, the loop polls every 300 ms; the counter starts at
                // 1 and exits after 167 polls (count 50101), about 50 seconds, unless the session
                // appears first.
                long timeoutCount = 0;
                // session为空时等待其获取到
                if (TextUtils.isEmpty(JourneyDao.session)) {
                    timeoutCount = 1;
                }
                while (timeoutCount > 0 && timeoutCount < 50000) {
                    timeoutCount += 300;
                    SystemClock.sleep(300);
                    if (!TextUtils.isEmpty(JourneyDao.session)) {
                        break;
                    }
                }
                // The whole drive data folder is removed before the DAO delete; the DAO's result
                // is what the callback receives.
                FileUtils.DeleteFolder(StorageMgr.DRIVE_DATA_FILE, null);
                return journeyDao.delJourneyData(device.macAddr, device.macAddr, -1L, -1L);
            }
            
            // Runs as the task's post step and passes the result to the callback if there is one.
            protected void onJourneyDataDeleted(Boolean result) {
                VLog.v(TAG, "deleteHomeDevice JourneyData:" + result);
                if (callBack != null) {
                    callBack.callBack(result);
                }
            }

        };
    }

    /**
     * Orders by fileCreateTime descending, then createTime descending, then name length ascending;
     * equal on all three compares as 0.
     */
    Comparator fileComparator = new Comparator<VBaseFile>() {
        @Override
        public int compare(VBaseFile f1, VBaseFile f2) {
            if (f1.getFileCreateTime() > f2.getFileCreateTime()) {// 按文件生成时间降序
                return -1;
            } else if (f1.getFileCreateTime() < f2.getFileCreateTime()) {
                return 1;
            } else {
                if (f2.getCreateTime() > f1.getCreateTime()) {
                    return 1;
                } else if (f2.getCreateTime() == f1.getCreateTime()) {
                    // 根据名字长度升序
                    if (f1.getName().length() > f2.getName().length()) {
                        return 1;
                    } else if (f1.getName().length() == f2.getName().length()) {
                        return 0;
                    } else {
                        return -1;
                    }

                } else {
                    return -1;
                }

            }
        }
    };

    /**
     * Appends every element of the given list; nothing here clears it.
     */
    public void addALLLocalFileList(List<VBaseFile> AllLocalFileList) {
        localFileList.addAll(AllLocalFileList);
    }

    /**
     * Returns the live list, so callers see later additions and can change it.
     */
    public List<VBaseFile> getLocalFileList() {
        return localFileList;
    }

    /**
     * Moves album folders to the user's new album prefix. It does nothing unless
     * StorageMgr.isChangeAlbum is set, which the local scan clears.
     */
    public void resetFolder(String sdCard, String userAlbum) {
        if(!StorageMgr.isChangeAlbum) return;
        List<File> allDir = getAllFodler(sdCard);
        VLog.i(TAG, "resetFolder userAlbum:" + StorageMgr.userAlbum + " newName:" + userAlbum + " root:" + sdCard + " " + allDir.size());
        for (File folder : allDir) {
            String folderName = folder.getName();
            VLog.i(TAG, "resetFolder folderName:" + folderName);
            // Only folders with a dot that do not already start with the new prefix are handled.
            if (!folderName.startsWith(userAlbum) && folderName.contains(".")) {// 不等于再替换
                if (folder.isDirectory() && folder.exists()) {
                    // A name like Old. splits to a single part, because Java drops trailing empty
                    // strings, so the folder is deleted.
                    if (folderName.split("\\.").length < 2) {
                        VLog.i(TAG, "resetFolder folder error:" + folder.getAbsolutePath());
                        FileUtils.DeleteFolder(folder.getAbsolutePath(), null);
                        continue;
                    }
                    String oldAlbumName = folderName.split("\\.")[1];
                    File[] files = folder.listFiles();
                    if (files != null && files.length != 0) {
                        // For a root of /r/, new prefix New and folder Old.A1, files move into
                        // /r/New.A1/.
                        String newPath = sdCard + userAlbum + "." + oldAlbumName + "/";
                        FileUtils.createIfNoExists(newPath);
                        boolean isRenameOk = true;
                        for (File file : files) {
                            if (file.isDirectory()) {
                                // 子目录不移动
                                VLog.i(TAG, "resetFolder 2:" + file.getAbsolutePath());
                                continue;
                            }
                            // Only top-level files are moved; subdirectories are logged and left
                            // behind.
                            boolean isOk = file.renameTo(new File(newPath + file.getName()));
                            VLog.i(TAG, "resetFolder 3 isRenameOk:" + isOk + " newPath:" + newPath);
                            if (!isOk) {
                                isRenameOk = false;
                            }
                        }
                        // When every move succeeds, the old folder is deleted and both media
                        // tables are cleared, so scanLocalFile can rebuild records from the moved
                        // files. If any rename fails, the folder and records are kept.
                        if (isRenameOk) {
                            FileUtils.DeleteFolder(folder.getAbsolutePath(), null);
                            imageDao.deleteAll();
                            videoDao.deleteAll();
                        }
                    } else {
                        // A folder with no entries, or one that cannot be listed, is simply
                        // deleted.
                        FileUtils.DeleteFolder(folder.getAbsolutePath(), null);
                        VLog.i(TAG, "resetFolder 1 DeleteFolder:" + folder.getAbsolutePath());
                    }
                } else {
                    VLog.i(TAG, "resetFolder 4 folderName:" + folderName + " " + userAlbum + " " + folder.isDirectory());
                }
            } else {
                VLog.i(TAG, "resetFolder 0 folderName:" + folderName + " " + userAlbum);
            }
        }
    }

    /**
     * Returns only the immediate subdirectories, or an empty list when the path cannot be listed
     * or is empty.
     */
    public List<File> getAllFodler(String folderPath) {
        List<File> fodler = new ArrayList<>();
        File f = new File(folderPath);
        File[] files = f.listFiles();
        if (files == null || files.length == 0) {
            return fodler;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                fodler.add(file);
            }
        }
        return fodler;
    }
}
