/*
 * Models a device file as a playback file ordered by start time, with a match value, S3 deletion
 * and thumbnail fields, and a play length scaled by the inherited compression ratio.
 */
package com.bririrex.app.sdk.bz.livemgr.mode;

import com.bririrex.app.sdk.player.VPlayerFile;

/**
 * dev文件信息
 */
public class DevFileInfo extends VPlayerFile implements Comparable<DevFileInfo>{
    // 全部匹配
    public static int MATCHVAL_ALL = 3;
    // 只匹配大于或大于等于大文件阀值
    public static int MATCHVAL_ONLY_BIG = 1;
    // 只匹配小于大文件阀值
    public static int MATCHVAL_ONLY_SMALL = 2;
    // 不是行车文件
    public static int MATCHVAL_NOT_DG = 0;

    // 说明文件信息的匹配规则
    public int matchval = MATCHVAL_NOT_DG;

    public boolean s3IsDelet;
    public String s3ThumbUrl = "";

    @Override
    public int compareTo(DevFileInfo another) {
        // A null other sorts before this object; otherwise only startTime decides the order.
        if(another==null)
            return 1;
        if (this.startTime>another.startTime)
            return 1;
        else if (this.startTime<another.startTime)
            return -1;
        return 0;
    }
    
    public long getPlayDurationMs() {
        // The span is divided by compressRaito, raised to at least 1, then multiplied by 1000: a
        // span of 60 with ratio 4 gives 15, so 15000; a span of 2 gives 0.5, raised to 1, so 1000.
        float time = (float) (this.endTime - this.startTime) / compressRaito;
        if (time < 1)
            time = 1;
        return (long) (time * 1000);
    }

    @Override
    public String toString() {
        return "DevFileInfo{"+
               "name:"+name+","+
               "startTime:"+startTime+","+
               "endTime:"+endTime+","+
               "compressRaito="+compressRaito+","+
               "s3ThumbUrl="+s3ThumbUrl+"}";
    }
}
