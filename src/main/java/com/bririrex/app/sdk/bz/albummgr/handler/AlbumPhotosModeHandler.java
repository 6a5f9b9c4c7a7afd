/*
 * Builds the photo-mode folder list from the album, image and video DAOs of a LocalResService.
 * Each refresh starts itemTask. Its doBackground fills fresh pending collections, adding folders
 * in a fixed order: first an alarm-events folder, then one folder per album that has files, then
 * all-images and all-videos folders. It then publishes the results by pointing the handler's
 * public fields at the new objects. init, reInit, getFolderList(true) and updateFolderList all
 * start the same task, and callers read whatever was last published.
 */
package com.bririrex.app.sdk.bz.albummgr.handler;

import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VFolder;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.utils.bean.VItemTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片模式数据处理
 */
public class AlbumPhotosModeHandler extends AbsAlbumModeHandler {

    public static final String TAG = "AlbumPhotosModeHandler";
    private LocalResService localResSer;
    private List<VFolder> folderList = new ArrayList<>();

    /**
     * Preview files per device, keyed by album devName and holding at most IMAGE_NUM_SHOW entries
     * each. An album whose newest file is an image lands here, and an album with only videos lands
     * in devsVideos. Two albums with the same devName leave only the later one. The whole map is
     * replaced on each publish, so a reference kept by a caller stops updating.
     */
    public HashMap<String, ArrayList<VBaseFile>> devsImages =  new HashMap<String, ArrayList<VBaseFile>>();
    public HashMap<String, ArrayList<VBaseFile>> devsVideos =  new HashMap<String, ArrayList<VBaseFile>>();
    /**
     * Maps album id to devName for every album returned by queryAll, including albums that have no
     * files.
     */
    public HashMap<Long, String> devsAlbums =new HashMap<Long, String>();
    public Object fileLock = new Object();
    /**
     * Negative keys used as VFolder.albumId for folders that cover many albums rather than one
     * real album. Only the image, video and alarm keys are set in this file.
     */
    public static final int KEY_ALL_IMAGE = -10;                //所有图片相册
    public static final int KEY_ALL_VIDEO = -20;                //所有视频相册
    public static final int KEY_ALL_WARN = -30;                 //所有警报事件相册
    public static final int KEY_ALL_FAVE = -40;                 //所有收藏相册
    public static final int KEY_ALL_TRACK = -50;                //所有轨迹相册
    public static final int KEY_ALL_PLAY_BACK_VIDEO_DWONLOADED = -60;                         //所有回放视频相册
    public static final int KEY_ALL_SNAPSHOT_EVENT_DWONLOADED = -70;                         //所有定时拍照+事件拍照
    public static final int KEY_ALL_PARKING_SNAPSHOT_EVENT_DWONLOADED = -80;                 //停车监控事件+定时拍照

    /**
     * Cap on how many preview files queryTopSizeByAlbumId fetches for each album.
     */
    public static final int IMAGE_NUM_SHOW = 9;  //封面图的数量

    private VItemTask itemTask = new VItemTask(VItemTask.obtainGroupName()) {

        @Override
        protected Object doBackground(Object param) {
            // New collections are made on every run, so lists already published to the handler
            // fields are never modified by a later scan.
            pendingFolders = new ArrayList<>();
            pendingImages = new HashMap<>();
            pendingVideos = new HashMap<>();
            pendingAlbums = new HashMap<>();
            VFolder folder = null;
            VImage image = null;
            VVideo video = null;
            List<VAlbum> albumList = localResSer.albumDao.queryAll();
            //警报事件文件夹
            folder = new VFolder();
            // The alarm folder has no cover and counts the existing images plus videos of type 0.
            // It is listed only when that sum is above zero.
            folder.albumId = KEY_ALL_WARN;
            folder.coverFile = null;
            folder.fileNum = localResSer.imageDao.queryCountExistByType(0);
            folder.fileNum += localResSer.videoDao.queryCountExistByType(0);
            if(folder.fileNum > 0) {
                pendingFolders.add(folder);
            }

            for(VAlbum album : albumList) {
                ArrayList<VBaseFile> photoFiles =new ArrayList<VBaseFile>();
                ArrayList<VBaseFile> videoFiles =new ArrayList<VBaseFile>();
                //查询最新图片,封面图
                image = localResSer.imageDao.queryOneByAlbumId(album.id);
                if(image != null) {
                    folder = new VFolder();
                    folder.albumId = album.id;
                    folder.coverFile = image;
                    //视频+图片总数
                    folder.fileNum = localResSer.videoDao.queryCountByAlbumId(album.id);
                    folder.fileNum += localResSer.imageDao.queryCountByAlbumId(album.id);
                    // The preview list holds only images, even though fileNum also counts the
                    // album's videos.
                    photoFiles.addAll(localResSer.imageDao.queryTopSizeByAlbumId(album.id, IMAGE_NUM_SHOW));
                    if(folder.fileNum > 0) {
                        pendingFolders.add(folder);
                    }
                    pendingImages.put(album.devName, photoFiles);
                } else {
                    //封面图为空,查询最新视频，封面图
                    video = localResSer.videoDao.queryOneByAlbumId(album.id);
                    if(video != null){
                        folder = new VFolder();
                        folder.albumId = album.id;
                        folder.coverFile = video;
                        // No image exists in this branch, so the count covers videos only.
                        folder.fileNum = localResSer.videoDao.queryCountByAlbumId(album.id);
                        videoFiles.addAll(localResSer.videoDao.queryTopSizeByAlbumId(album.id, IMAGE_NUM_SHOW));
                        if(folder.fileNum > 0) {
                            pendingFolders.add(folder);
                        }
                        pendingVideos.put(album.devName, videoFiles);
                    }
                }
                pendingAlbums.put(album.id, album.devName);
            }
            //查询所有图片，封面图
            image = localResSer.imageDao.queryOneExist();
            if(image != null) {
                folder = new VFolder();
                folder.albumId = KEY_ALL_IMAGE;
                folder.coverFile = image;
                folder.fileNum = localResSer.imageDao.queryCountExist();
                if(folder.fileNum > 0) {
                    pendingFolders.add(folder);
                }
            } else {
                folder = new VFolder();
                folder.albumId = KEY_ALL_IMAGE;
                if(folder.fileNum > 0) {
                    pendingFolders.add(folder);
                }
            }
            //查询视频封面图
            video = localResSer.videoDao.queryOneExist();
            if(video != null) {
                folder = new VFolder();
                folder.albumId = KEY_ALL_VIDEO;
                folder.coverFile = video;
                folder.fileNum = localResSer.videoDao.queryCountExist();
                if(folder.fileNum > 0) {
                    pendingFolders.add(folder);
                }
            }else {
                folder = new VFolder();
                folder.albumId = KEY_ALL_VIDEO;
                if(folder.fileNum > 0) {
                    pendingFolders.add(folder);
                }
            }

            // Results are published from inside doBackground as well as from postResult, so the
            // fields change as soon as the scan ends. postResult then assigns the same objects
            // again.
            onDobgOk();
            return true;
        }

        // Scratch results of the current run, kept on the task so onDobgOk can copy them into the
        // handler.
        List<VFolder> pendingFolders = null;
        HashMap<String, ArrayList<VBaseFile>> pendingImages = null;
        HashMap<String, ArrayList<VBaseFile>> pendingVideos = null;
        HashMap<Long, String> pendingAlbums = null;

        @Override
        protected void postResult(Object obj) {
            onDobgOk();
        }

        // The four fields are assigned one by one, so they match each other only after all four
        // assignments have run.
        private void onDobgOk() {
            folderList = pendingFolders;
            devsImages = pendingImages;
            devsVideos = pendingVideos;
            devsAlbums = pendingAlbums;
        }

    };

    public AlbumPhotosModeHandler(LocalResService resMgr) {
        this.localResSer = resMgr;
    }

    @Override
    public void init() {
        updateFolderList();
    }

    @Override
    public synchronized void reInit() {
        updateFolderList();
    }

    @Override
    public void destory() {
    }

    /**
     * @param needUpdate 是否需要从新更新 不需要的话，就返回之前已有的内存数据
     */
    public List<VFolder> getFolderList(boolean needUpdate) {
        // With needUpdate false no query runs and the last published list is returned. Before the
        // first scan publishes, that list is the initial empty list.
        if(needUpdate) {
            updateFolderList();
        }
        return folderList;
    }

    /**
     * 更新相册列表
     */
    public List<VFolder> updateFolderList() {
        // Returns folderList as it stands when start returns. It holds the new scan only if the
        // task has already published by then.
        itemTask.start(null);
        return folderList;
    }
}
