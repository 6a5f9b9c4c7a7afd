/*
 * Describes one device's video and audio capabilities and the stream and frame rate now playing,
 * as public fields that callers read and write directly; the constants are the codes these fields
 * take, and toString formats the main values for logging.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

/**
 * 设备的功能，用于标记不同设备之间的功能差异。<br>
 *
 */
public class DeviceCap {
    public static final int FRAME_30 = 30;
    public static final int FRAME_15 = 15;
    public static final int FRAME_7 = 7;

    public static final int NA = 0;
    /**
     * curStreamType starts at 1, which is S_STREAM, while B_STREAM shares the value 0 with NA.
     */
    public static final int S_STREAM=1;
    public static final int B_STREAM=0;

    /**
     * Each network code equals its generation number; networkType stays at NA (0) until one of
     * these is assigned.
     */
    public static final int NETWOR_TYPE_2G=2;
    public static final int NETWOR_TYPE_3G=3;
    public static final int NETWOR_TYPE_4G=4;
    /**
     * 分辨率
     */
    public String resolutionRatio;

    /**
     * 比特率
     */
    public int bitRate;

    /**
     * 帧率
     */
    public int frameRate = FRAME_30;

    /**
     * 当前播放码流
     */
    public int curStreamType = 1;

    /**
     * 当前播放帧率
     */
    public int curFrameRate = FRAME_30;
    /**
     * 当前的直播模式(type)，-1表示未设置
     */
    public int curLiveMode = -1;

    /**
     *音频采样率
     */
    public int audioSampleRate;

    /**
     * 音频支持的格式
     */
    public String audioType;

    /**
     * 是否支持缩略图
     */
    public boolean isSupportThumb = false;

    /**
     * 是否支持小码流
     */
    public boolean isSuportSmallStream=false;

    /**
     * 无线模式
     */
    public int wifiMode = NA;

    /**
     * 网络类型 参考NETWOR_TYPE_2G
     */
    public int networkType = NA;

    @Override
    public String toString() {
        // Leaves out the thumbnail and small stream flags, wifiMode and networkType; the "|" marks
        // where the current playback values begin.
        return
                "resolutionRatio:" + resolutionRatio +
						",bitRate:" + bitRate +
						",frameRate:" + frameRate+
						",sampleRate:"+audioSampleRate+
						",audioType:"+audioType+
                        "| curStreamType:"+curStreamType+
                        ",curFrameRate:"+curFrameRate;
    }
}
