/*
 * Holds player-wide settings: public static flags that other code reads and flips directly, a
 * singleton carrying a main-thread Handler, and static setters that pass log and temp-path
 * settings on to VideoLib.
 */
package com.bririrex.app.sdk.player;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.utils.video.VideoLib;

/**
 * 播放器全局配置
 */
public class VPlayerConfig {

    /** 开发模式 **/
    public static boolean IS_DEV_MOD = false;
    /** 打印解码日志 **/
    public static boolean IS_SHOW_DECODER_LOG = false;
    public static boolean IS_SHOW_VLC_LOG = false;
    public static boolean IS_SHOW_IJK_LOG = false;
    /** 每秒打印一次刷新帧数 **/
    public static boolean isShowDropFrameNum = false;
    /** 保存预览的 h264 数据（调试用） **/
    public static boolean isSavePriviewH264 = false;
    public static boolean isForceDropProfff3 = false;
    /** 预览数据走 UDP **/
    public static boolean isUseUdpReceicePreviewData = false;
    public static boolean isPlaybackSoftDecode = false;
    /**
     * 1: 预览用 MediaCodec 硬解 (MdCodecH264)；硬解失败时置 0，之后改用软解。
     */
    public static int isSupportMdCodec = 1;
    /** 本地原生播放支持: -1 未检测, 0 不支持, 1 支持 **/
    public static int isSupportNativePlay = -1;

    private static String tempCachePath;
    private static VPlayerConfig instance;

    /** 界面线程 Handler **/
    public Handler globalUiHanlder = new Handler(Looper.getMainLooper());

    private VPlayerConfig() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized VPlayerConfig getInstance() {
        if (instance == null) {
            instance = new VPlayerConfig();
        }
        return instance;
    }

    /**
     * Sets VideoLib's own static log switch, which is separate from the flags above.
     */
    public static void setVideoLibShowLog(boolean isShow) {
        VideoLib.isShowLog = isShow;
    }

    /**
     * Passes the path straight to VideoLib; unlike setTempCachePath, it does not touch
     * tempCachePath.
     */
    public static void updateTemPath(String path) {
        VideoLib.updateTemPath(path);
    }

    public static void setTempCachePath(String path) {
        tempCachePath = path;
    }
}
