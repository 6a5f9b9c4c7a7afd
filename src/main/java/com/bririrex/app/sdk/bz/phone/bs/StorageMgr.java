/*
 * Resolves the app's on-device folder layout, creates it, and answers path and listing queries
 * against it. All paths are mutable static strings. initDirectoryUrl picks a writable root,
 * recomputes the derived paths except the video cache path, and loads config.info from the main
 * folder. init then creates the folders, places .nomedia markers in cache folders and resets the
 * video cache. Media is filed per device as <prefix>.<key>/ subfolders under the image and video
 * folders, with "other" as the default key; the path, listing and thumbnail methods all rely on
 * that naming, so paths read before the init methods run still hold their class-load defaults.
 */
package com.bririrex.app.sdk.bz.phone.bs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.model.VSDCardInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApiPre;
import com.bririrex.app.sdk.contast.UpdateContast;
import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.sharedata.VSingleFile;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.ui.util.NetworkMgr;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 手机存储管理器
 *
 */
public class StorageMgr extends AbsMgr {
    private static final String TAG = "StorageMgr";
    public static final String OTHER = "other";
    /**
     * Name of the marker file that Android's media scanner honours; its presence keeps a folder's
     * files out of the gallery.
     */
    public static final String SHUN_ALBUM_TAG = ".nomedia";
    /**
     * Reassigned by initDirectoryUrl only when the chosen root passes the writability check;
     * otherwise it keeps the external storage path.
     */
    public static String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * These derived paths are concatenated once at class load from the initial values. Changing
     * SDCARD_ROOT_PATH alone does not update them; initDirectoryUrl recomputes them explicitly.
     */
    public static String TRUNK_PATH_ROOT = SDCARD_ROOT_PATH+"/ddpplugin/";//文件夹存储主目录
    public static String TRUNK_PATH_IMAGE= TRUNK_PATH_ROOT+"image/";//图片文件夹存储目录
    public static String TRUNK_PATH_VIDEO = TRUNK_PATH_ROOT+"video/";//视频文件夹存储目录
    /**
     * Used as a subpath under the root for the cache folder. Its text after the last dot also
     * names the fallback main folder in initDirectoryUrl.
     */
    public static String SDCARD_INSTALL_PATH= "/Android/data/com.cam.ddpplugin";

    /**
     * Overwritten by initDirectoryUrl; on Android 11 and later it becomes equal to
     * TRUNK_PATH_ROOT.
     */
    public static String CACHE_PATH_ROOT = SDCARD_ROOT_PATH+SDCARD_INSTALL_PATH+"/";
    public static String CACHE_PATH_LOG = SDCARD_ROOT_PATH+"/Android/data/com.huawei.smarthome/files/Log/";//log
    public static String CACHE_PATH_PB = CACHE_PATH_ROOT +"pb/";
    private static String CACHE_PATH_THUMB = CACHE_PATH_ROOT +"thumb/";//缩略图目录
    public static String CACHE_PATH_TEMP = CACHE_PATH_ROOT+"tmp/";//临时目录

    public static String IMAGE_CN ="盯盯拍智慧后视镜S5图片";
    public static String VIDEO_CN="盯盯拍智慧后视镜S5视频";
    public static String IMAGE_EN="DDPAIImage";
    public static String VIDEO_EN="DDPAIVideo";
    public static String IMAGE_NAME_CN = IMAGE_CN +"."+OTHER+"/";// 默认（其他）图片子目录名，未关联设备，或者没有mac地址时使用
    public static String IMAGE_VIDEO_CN = VIDEO_CN +"."+OTHER+"/";// 默认（其他）视频子目录名，未关联设备，或者没有mac地址时使用
    public static String IMAGE_NAME_EN = IMAGE_EN +"."+OTHER+"/";// 默认（其他）图片子目录名，未关联设备，或者没有mac地址时使用
    public static String IMAGE_VIDEO_EN = VIDEO_EN +"."+OTHER+"/";// 默认（其他）视频子目录名，未关联设备，或者没有mac地址时使用

    /**
     * initSdcardRootPath replaces both with fixed names. The ".other" tail is the placeholder
     * swapped for a device key, and the text up to the last dot is the prefix the listing methods
     * match against.
     */
    public static String TRUNK_SON_IMAGE_NAME = IMAGE_NAME_CN;// 图片子目录名
    public static String TRUNK_SON_VIDEO_NAME = IMAGE_VIDEO_CN;// 视频子目录名
    public static int userAlbum = 0;// 当前相册，0为中文，1为英文

    /**
     * Set only in initSdcardRootPath, when the current language differs from the stored one;
     * nothing in this class clears them.
     */
    public static boolean isChangeAlbum = false;
    public static boolean changeAlbumNeedUpdate = false;
    public static boolean isLocalResScanEnd = false;//本地扫描结束
    private static final String NAME_CACHE = "cache/";
    private static final String NAME_COMPRESS = "compress/";
    private static final String NAME_OTHER = OTHER + "/";
    public static String CACHE_TEMP_CACHE= CACHE_PATH_TEMP+NAME_CACHE;
    public static String CACHE_TEMP_COMPRESS= CACHE_PATH_TEMP+NAME_COMPRESS;
    /**
     * Starts without a trailing slash; cacheVideoFolder reassigns it with one.
     */
    public static String CACHE_VIDEO_FILE= CACHE_TEMP_CACHE +"video";
    public static String CACHE_HICAR_PATH= CACHE_PATH_TEMP +"hicar";
    public static String DRIVE_DATA_FILE= CACHE_PATH_ROOT +"drivedata/";
    public static String CAMERA_LOG_FILE= CACHE_PATH_ROOT +"log/";

    /**
     * Created in init, so isArriveDoorsill fails with a null reference if it is called before
     * init.
     */
    private VSDCardInfo currCardInfo;

    public StorageMgr(PhoneMgr phoneMgr, Context context) {
    }

    @Override
    public void init() {
        // Folder creation runs first and uses whatever the static paths hold at this moment, so
        // any root change from initDirectoryUrl must already have happened to take effect.
        initDirectoryStructure();
        currCardInfo = new VSDCardInfo();
    }

    @Override
    public void destroy() {}

    /**
     * 更新文件夹路径
     */
    public static void initDirectoryUrl(){
        String desRootPath = StorageMgr.getMaxAvailableRootPath();//得到根存储路径
        // Takes the text from the last dot of SDCARD_INSTALL_PATH, then swaps the dot for a slash,
        // e.g. "/Android/data/com.x.y" gives ".y" and then "/y".
        String packageName = SDCARD_INSTALL_PATH.substring(SDCARD_INSTALL_PATH.lastIndexOf("."));
        packageName="/"+packageName.substring(1);
        CACHE_PATH_ROOT = desRootPath+ SDCARD_INSTALL_PATH+"/" ;
        // The cache root under the chosen root and the current TRUNK_PATH_ROOT must both be
        // creatable and writable. If any of the four checks fails, both roots fall back to the
        // default storage root. Short-circuiting stops at the first failure.
        if(!FileUtils.createIfNoExists(CACHE_PATH_ROOT)||!FileUtils.isWriteable(CACHE_PATH_ROOT)||
                !FileUtils.createIfNoExists(TRUNK_PATH_ROOT)||!FileUtils.isWriteable(TRUNK_PATH_ROOT)){ //最大盘判断不可写,换为内置存储
            TRUNK_PATH_ROOT = SDCARD_ROOT_PATH +packageName+"/";//文件夹存储主目录
            CACHE_PATH_ROOT = SDCARD_ROOT_PATH + SDCARD_INSTALL_PATH+"/" ;
            FileUtils.createIfNoExists(TRUNK_PATH_ROOT);
            FileUtils.createIfNoExists(CACHE_PATH_ROOT);
        } else {
            // The root is switched only on success, so the fallback branch keeps the old external
            // path.
            SDCARD_ROOT_PATH=desRootPath;
        }
        // On Android 11+ every cache subfolder computed below lands inside the main folder instead
        // of the separate install path.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){//安卓11及以上缓存目录与主目录相同
            CACHE_PATH_ROOT = TRUNK_PATH_ROOT ;
        }

        TRUNK_PATH_IMAGE= TRUNK_PATH_ROOT+"image/";//图片文件夹存储目录
        TRUNK_PATH_VIDEO= TRUNK_PATH_ROOT+"video/";//视频文件夹存储目录

        // Built from desRootPath even when the fallback branch was taken.
        CACHE_PATH_LOG = desRootPath+"/Android/data/com.huawei.smarthome/files/Log/";//log
        CAMERA_LOG_FILE = CACHE_PATH_ROOT +"log/";
        CACHE_PATH_PB = CACHE_PATH_ROOT +"pb/";
        CACHE_PATH_TEMP = CACHE_PATH_ROOT +"tmp/";
        CACHE_PATH_THUMB= CACHE_PATH_ROOT +"thumb/";
        CACHE_TEMP_CACHE= CACHE_PATH_TEMP +"cache/";
        CACHE_TEMP_COMPRESS= CACHE_PATH_TEMP +"compress/";
        CACHE_HICAR_PATH= CACHE_PATH_TEMP +"hicar/";
        DRIVE_DATA_FILE = CACHE_PATH_ROOT +"drivedata/";

        // Runs after TRUNK_PATH_ROOT is final, because config.info is read from that folder.
        initLocalConfigFile();
        VSingleFile.checkFolder();
    }
    public static void initSdcardRootPath() {
        String language = Locale.getDefault().getLanguage();
        String defalt_locale_tagstring = (String) VParams.getParam("defalt_locale_tagstring","");
        VLog.i(TAG, "initSdcardRootPath:" + Locale.getDefault()+" Language:"+ defalt_locale_tagstring +" sdcard:"+ HicarState.ispermissionsSuccess);
        // Only userAlbum keeps the language choice. The two folder names set here are overwritten
        // just below with language-independent names.
        if("zh".equals(language)){
            TRUNK_SON_IMAGE_NAME = IMAGE_NAME_CN;
            TRUNK_SON_VIDEO_NAME = IMAGE_VIDEO_CN;
            userAlbum = 0;
        }else{
            TRUNK_SON_IMAGE_NAME = IMAGE_NAME_EN;
            TRUNK_SON_VIDEO_NAME = IMAGE_VIDEO_EN;
            userAlbum = 1;
        }
        TRUNK_SON_IMAGE_NAME = "image.ddpai" +"."+OTHER+"/";// 默认（其他）图片子目录名，未关联设备，或者没有mac地址时使用
        TRUNK_SON_VIDEO_NAME = "video.ddpai" +"."+OTHER+"/";// 默认（其他）视频子目录名，未关联设备，或者没有mac地址时使用
        // Without storage permission the new language is not stored, so the change is detected
        // again on a later call once permission is granted.
        if (!HicarState.ispermissionsSuccess){
            return;
        }
        // A change raises both album flags and persists the current language, so the next call
        // with the same language leaves the flags as they are.
        if(!language.equals(defalt_locale_tagstring)){
            isChangeAlbum = true;
            changeAlbumNeedUpdate = true;
            VParams.putParam("defalt_locale_tagstring",language);
        }
    }

    /**
     * 创建文件夹结构
     */
    private void initDirectoryStructure() {
        // Runs first so that the son-name fields are fixed before any device folder is derived
        // from them.
        initSdcardRootPath();
        FileUtils.createIfNoExists(TRUNK_PATH_ROOT);
        FileUtils.createIfNoExists(TRUNK_PATH_IMAGE);
        FileUtils.createIfNoExists(TRUNK_PATH_VIDEO);
        FileUtils.createIfNoExists(CACHE_PATH_ROOT);
        FileUtils.createIfNoExists(CACHE_PATH_LOG);
        FileUtils.createIfNoExists(CAMERA_LOG_FILE);
        FileUtils.createIfNoExists(CACHE_PATH_PB);
        FileUtils.createIfNoExists(CACHE_PATH_TEMP);
        FileUtils.createIfNoExists(CACHE_PATH_THUMB);
        FileUtils.createIfNoExists(CACHE_HICAR_PATH);
        FileUtils.createIfNoExists(DRIVE_DATA_FILE);
        FileUtils.createIfNoExists(CACHE_TEMP_CACHE);
        FileUtils.createIfNoExists(CACHE_TEMP_COMPRESS);
        VLog.udateStoragePath(CACHE_PATH_LOG);
        // createNewFile throws if the parent folder is missing, so the markers are written only
        // after the folders above exist.
        createNomedia();
        // Empties the video cache on every init.
        cacheVideoFolder();
    }

    /**
     * 创建设备对应的文件夹（无mac地址或者未关联为"其他"）
     * @param device
     */
    public static void createTrunkPathByDevice(Device device) {
        // A null device creates nothing.
        if (device != null) {
            createTrunkPathByName(VAlbum.ShortMac(device));
        }
    }


    /**
     * 创建文件夹，包括缓存文件夹、图片文件夹和视频文件夹。根据关联的设备或者无mac地址创建文件夹
     * @param name 设备名称或者 Other
     */
    public static void createTrunkPathByName(String name) {
        // The default "other" folders are never created here, only per-device ones.
        if(name == null || name.equals(OTHER)){
            return;
        }
        try {
            // Substituting the key into the placeholder, e.g. name "ab12" turns "<prefix>.other/"
            // into "<prefix>.ab12/" under the image and video folders.
            FileUtils.createIfNoExists(TRUNK_PATH_IMAGE + TRUNK_SON_IMAGE_NAME.replace(OTHER,name));
            FileUtils.createIfNoExists(TRUNK_PATH_VIDEO + TRUNK_SON_VIDEO_NAME.replace(OTHER, name));
            FileUtils.createIfNoExists(CACHE_PATH_THUMB+name+"/");
            File thumbNomediaFile = new File(CACHE_PATH_THUMB+name+"/" + SHUN_ALBUM_TAG);
            if (!thumbNomediaFile.exists()) {
                new File(CACHE_PATH_THUMB+name+"/", SHUN_ALBUM_TAG).createNewFile();
            } else {
                // A folder occupying the marker name is deleted and replaced by a file.
                // File.delete only removes empty folders, so a non-empty one stays and
                // createNewFile then returns false.
                if (thumbNomediaFile.isDirectory()) {
                    thumbNomediaFile.delete();
                    new File(CACHE_PATH_THUMB+name+"/", SHUN_ALBUM_TAG).createNewFile();
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 将某个文件夹设置成不在相册上显示
     */
    private void createNomedia() {
        // One try covers all four markers, so the first exception skips the remaining ones and is
        // only logged.
        try {
            File thumbNomediaFile = new File(CACHE_PATH_THUMB+ SHUN_ALBUM_TAG);
            if (!new File(CACHE_PATH_THUMB+ SHUN_ALBUM_TAG).exists()) {
                new File(CACHE_PATH_THUMB, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (thumbNomediaFile.isDirectory()) {
                    thumbNomediaFile.delete();
                    new File(CACHE_PATH_THUMB, SHUN_ALBUM_TAG).createNewFile();
                }
            }
            File playbackNomediaFile = new File(CACHE_PATH_PB+ SHUN_ALBUM_TAG);
            if (!playbackNomediaFile.exists()) {
                new File(CACHE_PATH_PB, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (playbackNomediaFile.isDirectory()) {
                    playbackNomediaFile.delete();
                    new File(CACHE_PATH_PB, SHUN_ALBUM_TAG).createNewFile();
                }
            }
            File compressNomediaFile = new File(CACHE_TEMP_COMPRESS+SHUN_ALBUM_TAG);
            if (!compressNomediaFile.exists()) {
                new File(CACHE_TEMP_COMPRESS, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (compressNomediaFile.isDirectory()) {
                    compressNomediaFile.delete();
                    new File(CACHE_TEMP_COMPRESS, SHUN_ALBUM_TAG).createNewFile();
                }
            }
            File hicarFile = new File(CACHE_HICAR_PATH+SHUN_ALBUM_TAG);
            if (!hicarFile.exists()) {
                new File(CACHE_HICAR_PATH, SHUN_ALBUM_TAG).createNewFile();
            } else {
                if (hicarFile.isDirectory()) {
                    hicarFile.delete();
                    new File(CACHE_HICAR_PATH, SHUN_ALBUM_TAG).createNewFile();
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    /**
     * @param fileLocalUrl 影像在本地的uri
     * @return 影像所在目录下的 cache/ 目录路径
     */
    public static String getThumbVideoPathByFileLocalUrl(String fileLocalUrl){
        // Cuts at the last slash, e.g. "/a/b/c.mp4" gives "/a/b/cache/". Input without any slash
        // throws StringIndexOutOfBoundsException.
        return fileLocalUrl.substring(0, fileLocalUrl.lastIndexOf("/")) + "/cache/";
    }

    /**
     * 根据设备获取图片文件夹或者视频文件夹
     * @param device  设备
     * @param type    影像类型
     * @return
     */
    public static String getTrunkPath(Device device,int type) {
        // A null device maps to the shared "other" folder.
        if(device == null){
            return getTrunkPathByName(OTHER,type);
        }else{
            return getTrunkPathByName(VAlbum.ShortMac(device),type);
        }
    }


    /**
     * 根据名称和影像类型获取图片文件夹或者视频文件夹
     * @param name  名称（设备名或者other）
     * @param type  影像类型
     * @return
     */
    public static String getTrunkPathByName(String name,int type) {
        if(name == null){
            name = OTHER;
        }
        // Types 0 and 3 both resolve to the image folder and types 1 and 4 to the video folder;
        // any other type yields null, and a null name falls back to "other".
        if (type == 0) {// 图片
            return TRUNK_PATH_IMAGE + (TRUNK_SON_IMAGE_NAME.replace(OTHER,name));
        } else if (type == 1) {// 视频
            return TRUNK_PATH_VIDEO + (TRUNK_SON_VIDEO_NAME.replace(OTHER, name));
        } else if(type==3){
            return TRUNK_PATH_IMAGE + (TRUNK_SON_IMAGE_NAME.replace(OTHER,name));
        }else if (type == 4) {
            return TRUNK_PATH_VIDEO + (TRUNK_SON_VIDEO_NAME.replace(OTHER,name));
        } else {
            return null;
        }

    }

    /**
     * 获取 ../../thumb/other/ 或者 ../../thumb/Mac/
     * @param device 设备
     * @return
     */
    public static String getCachePath(Device device) {
        // Same thumb/<key>/ layout that createTrunkPathByName prepares, with "other" for a null
        // device.
        if(device!= null){
            return CACHE_PATH_THUMB+VAlbum.ShortMac(device)+"/";
        }else{
            return CACHE_PATH_THUMB+OTHER+"/";
        }
    }

    /**
     * @param fileLocalUrl 影像在本地的uri
     * @return 缩略图文件夹路径：thumb/ 下以影像所在目录名最后一个"."之后部分命名的目录，否则为 thumb/other/
     */
    public static String getThumbPathByFileLocalUrl(String fileLocalUrl){
        if(fileLocalUrl==null){
            return CACHE_PATH_THUMB+OTHER+"/";
        }
        // Uses the parent folder's text after its last dot, e.g. "/s/video/p.ab12/f.mp4" gives
        // segments ending "p.ab12","f.mp4", hence thumb/ab12/. Paths with fewer than three
        // segments, or whose parent has no dot, map to thumb/other/.
        String[] segments = fileLocalUrl.split("/");
        if(segments!=null && segments.length>2 && segments[segments.length - 2].contains(".")){
            String ext = segments[segments.length - 2];
            ext = ext.substring(ext.lastIndexOf(".")+1);
            return CACHE_PATH_THUMB+ ext + "/";
        }else{
            return CACHE_PATH_THUMB+OTHER+"/";
        }
    }

    /***
     * 删除缩略图目录下的 _thumb.JPG 文件
     * @return 空列表
     */
    public static List<File> getThumbFiles() {
        List<File> thumbFiles = new ArrayList<>();

        File trunkFolder = new File(CACHE_PATH_THUMB);
        File[] folders = trunkFolder.listFiles();
        if(folders == null || folders.length == 0){
            return thumbFiles;
        }

        // Only files directly in the thumb root are checked. Per-device subfolders are left alone,
        // and the suffix match is case-sensitive.
        for(File file : folders){
            // 删除缩略图目录下的缩略图
            if(file.isFile() && file.getName().endsWith("_thumb.JPG")){
                file.delete();
            }
        }

        return thumbFiles;
    }

    /**
     * 获取所有视频相册 cache 目录下的缩略图文件名
     * @return
     */
    public static List<String> getThumbVideoPaths() {
        List<String> thumbFiles = new ArrayList<>();
        File trunkFolder = new File(TRUNK_PATH_VIDEO);
        File[] folders = trunkFolder.listFiles();
        if(folders==null){
            return thumbFiles;
        }
        // Prefix including the last dot, e.g. "<prefix>.other/" gives "<prefix>.".
        String macKey = TRUNK_SON_VIDEO_NAME.substring(0,TRUNK_SON_VIDEO_NAME.lastIndexOf(".")+1);
        for(File file : folders){
            // Only names strictly longer than the prefix and starting with it count as album
            // folders; stray files and other folders are skipped.
            if(file.getName().length()<=macKey.length() || !file.getName().startsWith(macKey)){
                continue;
            }
            // list returns null when the cache subfolder is missing, and that folder is then
            // simply skipped.
            String path = file.getAbsolutePath() + "/cache/";
            File cacheFolder = new File(path);
            String[] fileNames = cacheFolder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.equals(SHUN_ALBUM_TAG)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            if(fileNames!=null){
                for(String s : fileNames){
                    // Bare file names are added rather than paths, so equal names from different
                    // device folders appear more than once.
                    thumbFiles.add(s);
                }
            }
        }

        return thumbFiles;
    }

    /**
     *
     * 获取视频相册和图片相册所有名称
     *
     * @return
     */
    public static HashSet<String> getAlbumFolderNames() {
        HashSet<String> nameSet = new HashSet<>();

        File videoFolderFile = new File(TRUNK_PATH_VIDEO);
        File[] videoFolders = videoFolderFile.listFiles();
        if(videoFolders!=null){
            // The key is the text after the last dot of each matching folder name.
            String macKey = TRUNK_SON_VIDEO_NAME.substring(0,TRUNK_SON_VIDEO_NAME.lastIndexOf(".")+1);
            for(File file : videoFolders){
                String folderName = file.getName();
                if(folderName.length()<=macKey.length() || !folderName.startsWith(macKey)){
                    continue;
                }
                // Keys that exist under both the video and image folders collapse into one entry
                // through the set.
                nameSet.add(folderName.substring(folderName.lastIndexOf(".")+1));
            }
        }

        File imageFolderFile = new File(TRUNK_PATH_IMAGE);
        File[] imageFolders = imageFolderFile.listFiles();
        if(imageFolders!=null){
            String macKey = TRUNK_SON_IMAGE_NAME.substring(0,TRUNK_SON_IMAGE_NAME.lastIndexOf(".")+1);
            for(File file : imageFolders){
                String folderName = file.getName();
                if(folderName.length()<=macKey.length() || !folderName.startsWith(macKey)){
                    continue;
                }
                nameSet.add(folderName.substring(folderName.lastIndexOf(".")+1));
            }
        }

        return nameSet;
    }

    /**
     * 获取所有视频
     * @return
     */
    public static List<File> getAllVideos() {
        List<File> files = new ArrayList<>();
        File videosFolderFile = new File(TRUNK_PATH_VIDEO);
        File[] videoFolders = videosFolderFile.listFiles();
        if(videoFolders!=null){
            String macKey = TRUNK_SON_VIDEO_NAME.substring(0,TRUNK_SON_VIDEO_NAME.lastIndexOf(".")+1);
            for(File file : videoFolders){
                String folderName = file.getName();
                if(folderName.length()<=macKey.length() || !folderName.startsWith(macKey)){
                    continue;
                }
                // Only one level is read, not recursively, and isFile below also excludes
                // subfolders such as cache/.
                File[] videos = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (name.equals(SHUN_ALBUM_TAG)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                if(videos!=null){
                    for(File videoFile : videos){
                        if(videoFile.isFile()){
                            files.add(videoFile);
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * 获取所有图片
     * @return
     */
    public static List<File> getAllImages() {
        List<File> files = new ArrayList<>();
        File imageFolderFile = new File(TRUNK_PATH_IMAGE);
        File[] videoFolders = imageFolderFile.listFiles();
        if(videoFolders!=null){
            // The prefix is taken from the image son-name field so that it matches the image
            // folder naming.
            String macKey = TRUNK_SON_IMAGE_NAME.substring(0,TRUNK_SON_IMAGE_NAME.lastIndexOf(".")+1);
            for(File file : videoFolders){
                String folderName = file.getName();
                if(folderName.length()<=macKey.length() || !folderName.startsWith(macKey)){
                    continue;
                }
                File[] imageFles = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (name.equals(SHUN_ALBUM_TAG)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                if(imageFles!=null){
                    for(File videoFile : imageFles){
                        if(videoFile.isFile()){
                            files.add(videoFile);
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * 获取sd卡优先，没有sd卡则获取内部存储路径 （/sdcard/  或者/data/）
     * @return path
     */
    public static String getMaxAvailableRootPath() {
        //根存储路径
        String maxAvailableRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Falls back to the internal data directory when the external card is reported
        // unavailable.
        if (!CommonUtil.sdCardIsAvailable()){//sdcard不可用，选取内置路径
            maxAvailableRootPath = Environment.getDataDirectory().getAbsolutePath();
        }
        return maxAvailableRootPath;
    }

    /**
     * 是否达到卡的阈值
     * @param deviceType
     * @return
     */
    public boolean isArriveDoorsill(long deviceType){
        // Delegates to the card info created in init.
        return currCardInfo.isArriveDoorsill(deviceType);
    }

    /**
     * 缓存目录大小
     */
    public long getCacheSize() {
        // Measures only the temp cache folder; thumbnails, pb and compress folders are not
        // counted.
        return FileUtils.getFileSize(new File(CACHE_TEMP_CACHE));
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // The video cache folder lives inside CACHE_TEMP_CACHE and is removed too; mkdirs here
        // recreates only the top folder.
        FileUtils.DeleteFolder(CACHE_TEMP_CACHE, null);
        new File(CACHE_TEMP_CACHE).mkdirs();
        VSingleFile.checkFolder();
    }

    /**
     * 复制默认封面图片到图片目录下
     * @return
     */
    public static String copyDefaultCoverToDeviceFolder(Device device){
        // Fixed file name at the image root, so each call overwrites the same file whatever device
        // is passed.
        String albumPathImage = TRUNK_PATH_IMAGE + "default_share_camear_icon.jpg";
        VLog.v(TAG, "before localFile:" + albumPathImage);
        BufferedInputStream bif = null;
        Bitmap bitmap = null;
        FileOutputStream fot = null;
        try {
            InputStream is =  AppLib.getInstance().appContext.getAssets().open("default_share_camear_icon.png");
            bif = new BufferedInputStream(is);
            File desFile = new File(albumPathImage);
            fot = new FileOutputStream(desFile);
            bitmap = BitmapFactory.decodeStream(bif);
        } catch (FileNotFoundException e) {
            VLog.e(TAG, e);
        } catch (IOException e) {
            VLog.e(TAG, e);
        }
        if(fot!=null) {
            // Re-encodes the PNG asset as JPEG at quality 50, and only when the output stream was
            // opened.
            boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fot);
            VLog.d("", "localFile:" + albumPathImage + " flag:" + flag);
        }
        IoUtils.closeSilently(fot);
        IoUtils.closeSilently(bif);
        // The path is returned whether or not the write succeeded.
        return albumPathImage;
    }

    /**
     * 判断sd卡是否可用
     * @return
     */
    public static boolean isSDCardAvailable(){
        return CommonUtil.sdCardIsAvailable();
    }
    /**
     * 读取本地配置文件
     */
    private static void initLocalConfigFile() {
        // These defaults are what gets passed on when config.info is absent or unreadable.
        String updatePre = null;
        String apiPreHttp = null;
        String apiPreHttps = null;

        String apiPrePortHttp = null;
        String apiPrePortHttps = null;

        String apiMicPreHttp = null;
        String apiMicPreHttps = null;

        String apiShareHttp = null;
        String apiShoppingHttp = null;
        boolean isServerAbroad = false;
        boolean isServerApiTest = false;
        boolean isServer4GInnerTest = false;//4G模块云端内部测试

        boolean isDebugMode = GlobalConfig.IS_DEBUG_MODE;

        InputStream is = null;
        try {

            String configFileUrl = TRUNK_PATH_ROOT +"config.info";
            File configFile = new File(configFileUrl);
            // A missing file or a folder of that name skips parsing entirely.
            if(configFile.exists() && configFile.isFile()){
                is = new FileInputStream(configFile);
                Properties p = new Properties();
                p.load(is);
                updatePre = p.getProperty("server_update_pre");

                apiPreHttp = p.getProperty("server_api_pre_http");
                apiPreHttps = p.getProperty("server_api_pre_https");

                apiPrePortHttp = p.getProperty("server_api_pre_port_http");
                apiPrePortHttps = p.getProperty("server_api_pre_port_https");

                apiMicPreHttp = p.getProperty("server_mic_api_pre_http");
                apiMicPreHttps = p.getProperty("server_mic_api_pre_https");

                apiShareHttp = p.getProperty("server_api_share_http");
                apiShoppingHttp = p.getProperty("server_api_shopping_http");

                // Concatenating with "" turns a missing key into "null", so only the exact,
                // case-sensitive, untrimmed value "true" enables the flag.
                isServerAbroad = "true".equals(""+p.getProperty("server_api_pre_abroad"));
                isServerApiTest = "true".equals(""+p.getProperty("server_api_test"));

                isServer4GInnerTest = "true".equals("" + p.getProperty("server_api_4g_innertest"));

                // optional device address, e.g. 127.0.0.1 for a device stand-in on this machine
                String deviceIp = p.getProperty("device_ip_addr");
                // Blank or missing values leave the built-in device address unchanged; a present
                // value is trimmed before use.
                if (deviceIp != null && !deviceIp.trim().isEmpty()) {
                    NetworkContast.VYOU_DFT_IPADDR = deviceIp.trim();
                }
                // The current probe URL serves as the default, so an absent key keeps it and a
                // present one is trimmed.
                NetworkMgr.INTERNET_PROBE_URL = p.getProperty("internet_probe_url", NetworkMgr.INTERNET_PROBE_URL).trim();
                p.getProperty("server_api_orderId");
                p.getProperty("server_api_payMoney");
            }

        } catch (Exception e) {
            VLog.e("GlobalConfig.initLocalConfigFile", e);
        } finally{
            // The finally block always initialises update and API prefixes, using whatever was
            // read before any failure plus defaults for the rest.
            IoUtils.closeSilently(is);

            UpdateContast.init(updatePre);

            ServerApiPre.init(apiPreHttp, apiPreHttps, apiPrePortHttp, apiPrePortHttps, apiMicPreHttp, apiMicPreHttps, apiShareHttp, apiShoppingHttp, isServerAbroad, isServer4GInnerTest);
        }
    }


    /**
     * 手机存储总容量
     * @return
     */
    public static long getTotalExternalMemorySize() {
        if (isSDCardAvailable()) {            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Total bytes are block count times block size, both as long, e.g. 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            // -1 signals that no card is available.
            return -1;
        }
    }

    /**
     * 系统内存总容量
     * @return
     */
    public static long getTotalMemorySize() {
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line is read, which is expected to hold the MemTotal entry in kB.
            String memoryLine = br.readLine();
            if (memoryLine == null) {
                memoryLine = "";
            }
            // A missing label makes indexOf return -1 and substring throw, which the catch turns
            // into 0.
            String subMemoryLine = memoryLine.substring(memoryLine
                    .indexOf("MemTotal:"));
            br.close();
            // Strips every non-digit and converts kB to bytes, e.g. "MemTotal:  3824556 kB" gives
            // 3824556 * 1024 = 3,916,345,344.
            return Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) * 1024l;
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        // Returned on any read or parse failure.
        return 0;
    }

    public static String getTotalMemory() {
        long size = getTotalMemorySize();
        return formatSize(size);
    }

    public static String getTotalExternalMemory() {
        long size = getTotalExternalMemorySize();
        return formatSize(size);
    }

    public static String formatSize(long size) {
        int level = 1;
        float result = size;
        long divideSize = size / 1024;
        // Picks the unit by repeated division with a cap of 4 (T). For 3,916,345,344: 3,824,556
        // then 3734 then 3, stopping at level 3, so "3.65GB". The strict comparison keeps exactly
        // 1024 KB at level 1 as "1024.00KB".
        while (divideSize > 1024 && level < 4) {
            ++level;
            divideSize = divideSize / 1024;
        }
        String text = "0.00";
        DecimalFormat df = new DecimalFormat(text);
        switch (level) {
            case 1:
                result = size / (float) 1024;
                text = df.format(result) + "KB";
                break;
            case 2:
                result = size / (float) 1048576;
                text = df.format(result) + "M";
                break;
            case 3:
                result = size / (float) 1073741824;
                text = df.format(result) + "GB";
                break;
            case 4:
                result = size / (float) 1099511627776L;
                text = df.format(result) + "T";
                break;

            default:
                break;
        }
        return text;
    }

    /***重建视频缓存目录并设置为播放器缓存路径**/
    public void cacheVideoFolder() {
        // Reset with a trailing slash because CACHE_TEMP_CACHE may have changed since class load.
        CACHE_VIDEO_FILE= CACHE_TEMP_CACHE +"video/";
        // Deleting before recreating leaves the player an empty cache folder on every call.
        FileUtils.DeleteFolder(CACHE_VIDEO_FILE, null);
        FileUtils.createIfNoExists(CACHE_VIDEO_FILE);

        // Both player settings get the same folder.
        VPlayerConfig.updateTemPath(CACHE_VIDEO_FILE);
        VPlayerConfig.setTempCachePath(CACHE_VIDEO_FILE);
    }
}
