/*
 * Serializable container for a driving summary: overall times, distance, average speed and a
 * collision flag, plus one nested SingleJourneyDistance per journey with its own counters and
 * VBaseFile list.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class DistanceData implements Serializable {
    /**
     * Keeping this ID fixed lets instances serialized earlier still deserialize; changing it makes
     * them fail.
     */
    private static final long serialVersionUID = -697483427670199418L;
    public long curTime; // 当前查询的时间
    public long minTime; // 视频文件的最小时间
    public long totalTime; // 总时间
    public double totalDistance; // 总里程(km)
    public double avgSpeed; // 平均速度(km/h)
    public boolean isCollision;

    public ArrayList<SingleJourneyDistance> list = new ArrayList<>();

    // 单个行车记录
    public static class SingleJourneyDistance implements Serializable {
        /**
         * This nested type is distinct from the top-level SingleJourneyDistance class in this
         * package, and it has its own fixed serial ID.
         */
        private static final long serialVersionUID = -697483427670199496L;
        public long startTime; // 开始时间
        public long endTime; // 结束时间
        public long duration; // 行驶时间(ms)
        public double distance; // 行驶里程(km)
        public double avgSpeed; // 平均速度(km/h)
        public int speedUpCount; // 急加速次数
        public int speedDownCount; // 急减速次数
        public int sharpTurnCount; // 急转弯次数
        public boolean isCollision;

        public ArrayList<VBaseFile> list = new ArrayList<>();
    }

    @NonNull
    @Override
    public String toString() {
        // Only curTime and totalTime appear in the text; distances, speeds and the journey list
        // are left out.
        return "curTime:" + curTime
                + ",totalTime:" + totalTime;
    }
}
