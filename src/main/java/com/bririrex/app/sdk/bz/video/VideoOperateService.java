/*
 * Video helper service covering four tasks: stopping a running conversion, grabbing a thumbnail
 * frame, building per-video crop cache directories and finding a video's duration. The constructor
 * records the instance in a static field, and getinstance reuses it. preInit must run before the
 * listener, result and bitmap maps are used, since they are created only there. Duration lookup
 * tries several sources in turn and ends with VideoConcatUtil.getDuration. MediaHelper support is
 * probed once and cached in static flags.
 */
package com.bririrex.app.sdk.bz.video;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.ddsport.service.SportUtils;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoMcLib;
import com.bririrex.app.sdk.utils.video.mc.MediaHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("MagicCharacter")
public class VideoOperateService extends AbsService {

    private static String TAG                 = "VideoOperateService";
    /**
     * Created in preInit as a synchronized map, and null until then.
     */
    private Map<String, VideoOperateListener> listeners;
    private Map<String, Integer> results;

    public static final String RESOLUTION_SD = "1920x1080";
    public static final String RESOLUTION_720P = "1920x1080";
    public static final String RESOLUTION_1080P = "1920x1080";//1920x1080
    public static final String RESOLUTION_1440P = "2560x1440";

    public static final String CROP_PRE = "crop_";
    public static final String CROP_SUF = "_vyoucrop_temp";
    public static final String COVER_SUF = "_temp_cover.jpeg";
    public static final String COVER_SUF0 = "0" + COVER_SUF;
    public static final String COVER_SUF1 = "1" + COVER_SUF;
    public static final String COVER_SUF2 = "2" + COVER_SUF;
    private static String[] ALL_PHONE_CONPRESS_GREEN_MODELS={
            "HUAWEI NXT-DL00","HUAWEI NXT-AL10","HUAWEI NXT-CL00","HUAWEI NXT-TL00"
    };
    private static VideoOperateService instance;
    private static boolean isCheckSuportMcLib;
    private static boolean isSuportMcLib;
    /**
     * Static but recreated on every preInit, so a later instance's preInit replaces the map an
     * earlier one filled.
     */
    private static Map<String, List<Bitmap>> tempBitmaps;

    // 缩略图生成次数过多时返回
    public static final int UNUSUAL_VIDEO = 0x111111;

    /**
     * Set to true by extractImgFromVideo when VideoMcLib reports -3, and nothing here clears it.
     */
    public static boolean isMclicGetThumbParaFaild;

    private boolean isZipVideoEnd = false;



    public VideoOperateService(Context ctx) {
        super(ctx);
        // Each construction overwrites the shared instance, so getinstance returns the most
        // recently built service.
        instance = this;
    }

    @Override
    public void preInit() {
        listeners = Collections.synchronizedMap(new HashMap<String, VideoOperateListener>());
        results = Collections.synchronizedMap(new HashMap<String,Integer>());
        tempBitmaps = Collections.synchronizedMap(new HashMap<String, List<Bitmap>>());
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {
    }

    public static synchronized VideoOperateService getinstance(Context ctx) {
        if (instance == null) {
            instance = new VideoOperateService(ctx);
        }
        return instance;
    }

    //停止转换
    public void stop(final VideoOperateListener listener) {
        // Runs on the thread pool: onStart, then stopConvert, then a poll every 100 ms while a
        // conversion is running and not yet stopped, for at most 5000 ms (50 polls). Interruption
        // or any exception fires onError and ends the wait. Otherwise onFinish fires, even after a
        // timeout, which is only logged.
        VThreadPool.start(new VRunnable("stop covert....") {
            @Override
            public void vrun() {
                if (listener != null) listener.onStart(null);
                int i;
                try {
                    VideoLib.getInstance().stopConvert();
                    i = 5 * 1000;
                    while (VideoLib.getInstance().isOprating && !VideoLib.getInstance().isStoppedConvert() && i > 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            VLog.e(TAG, e);
                            if (listener != null) listener.onError(null);
                            return;
                        }
                        i -= 100;
                    }
                } catch (Exception e) {
                    VLog.e(TAG, e);
                    if (listener != null) listener.onError(null);
                    return;
                }
                if (i <= 0) {
                    VLog.e(TAG, "stop wait timeout.");
                }
                if (listener != null) listener.onFinish(null);
            }
        });
    }
    private static boolean isExtractingImags = false;
    private static boolean isForceStopExtractingImgs = false;
    public static int extractImgFromVideo(String srcpath, String dstpath,
                                          String tmpimgdir, float postions,boolean isForce) {
        long[] durations = SportUtils.getVideoNameAndDuration(srcpath);
        float position = postions;
        // For videos of 5 to 20 seconds inclusive, postions is read as tenths of the duration:
        // postions 5 on a 12 s video gives 5 / 10 * 12 = 6. The value is then multiplied by
        // 1,000,000, so 6 becomes 6,000,000.
        if (durations[1] >= 5 && durations[1] <= 20) {// 视频秒数在5秒到20秒之间
            position = postions / 10 * durations[1];
        }
        // Once checkThumbCreateNum reaches 2, UNUSUAL_VIDEO is returned before any extraction.
        if (AppLib.getInstance().localResMgr.videoDao.checkThumbCreateNum(srcpath) >= 2) {
            return UNUSUAL_VIDEO;
        }

        int res = VideoMcLib.getImgFromVideo(srcpath, dstpath,
                (long) (position * 1000 * 1000));

        // Any result, 0 or an error, is returned unchanged, and -3 additionally raises
        // isMclicGetThumbParaFaild.
        if (res != 0) {
            if (res==-3){
                isMclicGetThumbParaFaild=true;
                VLog.i(TAG,"isMclicGetThumbParaFaild:"+"mdec out of service");
            }
           return res;
        }
        return res;

    }

    public void stopAsync() {
        try {
            // Both stops share one try, so an exception from the first skips the second and is
            // dropped.
            VideoLib.getInstance().stopAsync();
            VideoMcLib.getInstance().stopAsync();
        } catch (Exception e) {
        }
    }



    /*
     * 视频文件名称 缩略图目录 视频文件地址 _vyoucrop_temp
     */
    /**
     * crop_cachedurlhc_vyoucrop_temp/
     * crop_cachedurlhc_vyoucrop_temp.nomedia
     */
    public static String getDefualtCropDir(String videoFileName) {
        if (videoFileName == null)
            return null;
        // The directory normally sits under the temporary cache path, named by the URL's file name
        // plus CROP_SUF. A name already containing CROP_SUF is treated as a local video, and its
        // directory is the name without extension plus CROP_SUF.
        String scDir = StorageMgr.CACHE_PATH_TEMP
                + FileUtils.getUrlFileName(videoFileName) + CROP_SUF;

        // 本地视频
        if (videoFileName.contains(CROP_SUF)) {
            scDir = FileUtils.getFileNameNoEx(videoFileName) + CROP_SUF;
        }

        FileUtils.createIfNoExists(scDir);
        final String nomedia = scDir + ".nomedia";
        if (!new File(nomedia).exists()) {
            try {
                // createNewFile leaves an existing file alone and an IOException is only logged,
                // so the directory is returned either way.
                new File(scDir, ".nomedia").createNewFile();// 不让Android系统扫描该目录
            } catch (IOException e) {
                VLog.e(TAG, e);
            }
        }

        return scDir;
    }

    public static long getVideoDuration(String videoPath) throws IOException {
        if (videoPath != null && !videoPath.isEmpty()) {
            long duration = 0L;

            // Sources are tried in order: MediaHelper when supported, then VideoLib, the
            // MediaStore video table through the plugin provider client, and finally
            // VideoConcatUtil.getDuration. Each later source runs only when the earlier ones threw
            // or gave 0 or less. isSuportMcLib sits outside any try, so its IOException is what
            // getVideoDuration passes on.
            if(isSuportMcLib(videoPath)) {
                try {
                    duration =MediaHelper.GetDuration(Uri.parse("file://" + videoPath));
                    if(duration>0)   {
                        return duration;
                    }
                } catch (Exception e) {
                }
            }

            try {
                duration = VideoLib.getInstance().getDuraion(videoPath);
                if (duration > 0) return duration;
            } catch (Exception e) {
            }

            try {
                AppLib.getInstance().appContext.getContentResolver();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{"duration", "_data"};
                String selection = "_data=?";
                String[] selectionArgs = new String[]{videoPath};
                Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), uri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    // Only a row whose _data equals videoPath exactly supplies the duration.
                    while(cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        if (videoPath.equals(path)) {
                            duration = cursor.getLong(cursor.getColumnIndex("duration"));
                            break;
                        }
                    }

                    cursor.close();
                }
            } catch (Exception e) {
            }

            if(duration>0){
                return duration;
            }else{
                // Since the path is non-empty here, this last fallback gives 0 for a missing file
                // rather than -1.
                return VideoConcatUtil.getDuration(videoPath);
            }
        } else {
            return 0L;
        }
    }

    public static boolean isSuportMcLib(String path) throws IOException {
        if(!FileUtils.isFileExist(path)){
            VLog.i(TAG,"isSuportMcLib url unexist:"+path);
            return false;
        }
        // The answer is computed once, from the first existing path checked, and reused for every
        // later path, while a missing file returns false without being cached.
        if (!isCheckSuportMcLib) {
            isSuportMcLib = MediaHelper.isSupport(path);
            isCheckSuportMcLib = true;
        }else{
            VLog.i(TAG,"isSuportMcLib:"+isSuportMcLib);
            return isSuportMcLib;

        }
        return isSuportMcLib;

    }

}
