package com.bririrex.app.sdk.player;

/**
 * 可播放的设备文件
 */
public class VPlayerFile {
    public String name;
    /** 开始时间（秒） **/
    public long startTime;
    /** 结束时间（秒） **/
    public long endTime;
    /** 压缩比，播放时长 = (endTime - startTime) / compressRaito **/
    public float compressRaito = 1.0f;

    public VPlayerFile() {
    }
}
