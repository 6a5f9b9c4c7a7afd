/*
 * Represents a recorded time span that may join several consecutive files, ordered by startTime.
 * appendFile extends the span and records each joined file's start in splitTimeList. delPartFile
 * cuts a sub-span from the head, tail or middle, dropping warning times and join points outside
 * what remains, and returns the tail of a middle cut as a new object. clone copies both lists so
 * that copies can be cut independently.
 */
package com.bririrex.app.sdk.bz.livemgr.mode;

import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回放文件类
 *
 */
public class PlaybackFileInfo implements Cloneable, Comparable<PlaybackFileInfo> {

    /**108-Q_20171114220354_0125_0400.MP4 */
    public static final String PLAYBACK_FILENAME_PATTERN = "(S|Q)_([0-9]{14})_([0-9]{0,5})_([0-9]{0,5})((_S|_A|_H)?).MP4";
    public static final int G_SENSOR_DURATION   = 10;
    private static String TAG = PlaybackFileInfo.class.getSimpleName();
    public String     name;
    public long startTime;
    public long endTime;
    /**
     * Set directly by the constructors, which only clamp negatives to zero; appendFile and
     * delPartFile recompute it as endTime minus startTime.
     */
    public long duration;
    public float compressRaito = 1.0f;
    // 经过合并后的其他文件列表
    public List<Long> splitTimeList;
    // 高亮卡片播放压缩起始时间点（000-010）
    public int scaleStart;  
    // 高亮卡片播放压缩结束时间点（000-010）
    public int scaleEnd;    
    // 安全预警集合
    public List<Long> warnTimeList = new ArrayList<Long>();
    public boolean isDelete         =false;
    public long fileSize;
    public int cropStart;
    public int cropEnd;
    
    public PlaybackFileInfo() {

    }

    public PlaybackFileInfo(String name, long startTime, long endTime, long duration, float compressRaito) {
        super();
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        if (this.duration < 0)
            this.duration = 0;

        this.compressRaito = compressRaito;
    }
    
    public PlaybackFileInfo(String name, long startTime, long endTime, long duration, float compressRaito,long fileSize) {
        super();
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        if (this.duration < 0)
            this.duration = 0;

        this.compressRaito = compressRaito;
        this.fileSize=fileSize;
    }
    
    public PlaybackFileInfo(String name,
                            long startTime,
                            long endTime,
                            long duration,
                            float compressRaito,
                            List<Long> splitTimeList,
                            long fileSize) {
        super();
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        if (this.duration < 0)
            this.duration = 0;
        this.compressRaito = compressRaito;
        // The list is kept only when non-empty, so an empty one leaves the field null; the
        // argument must not be null, since size() is called on it.
        if (splitTimeList.size() > 0)
            this.splitTimeList = splitTimeList;
        this.fileSize = fileSize;
    }
    
    public static boolean isGsensorFile(String fileName) {
	    // Prefix test only; fileName must not be null.
	    return fileName.startsWith("G_") || fileName.startsWith("U_");
	}

    /**
     * 把文件名称按照PLAYBACK_FILENAME_PATTERN正则表达的S、Q
     */
    public static boolean isSFile(String name) {
        // Null gives false; either marker may appear anywhere in the name, and the check is
        // case-sensitive.
        return null != name && (name.contains("S_") || name.contains("Q_"));
    }


    public void appendFile(PlaybackFileInfo appendFile) {
        // Assumes the appended file follows this one: with this at 100-200 and an append of
        // 200-300, the span becomes 100-300, duration becomes 200 and splitTimeList gains 200.
        this.endTime = appendFile.endTime;
        this.duration = endTime - startTime;
        if (this.duration < 0)
            this.duration = 0;
        if (splitTimeList == null) {
            splitTimeList = new ArrayList<Long>();
        }
        splitTimeList.add(appendFile.startTime);
    }

    /**
     * 删除Part文件后，会产生最多2段新的碎片文件
     *
     * @param file
     * @return 多出来的碎片文件
     */
    public PlaybackFileInfo delPartFile(PlaybackFileInfo file) {
        // 删除首部
        if (file.startTime == startTime) {
            // The head branch is tested first, so a cut matching both ends lands here and leaves a
            // zero-length span with startTime equal to endTime.
            this.startTime = file.endTime;
            this.duration = endTime - startTime;
            if (this.duration < 0)
                this.duration = 0;

            // 剪掉的部分不再显示预警卡片
            Iterator<Long> ite = this.warnTimeList.iterator();
            while(ite.hasNext()){
                Long time = ite.next();
                if (time < this.startTime) {
                    ite.remove();
                }
            }

            // 删除头部文件时，把相连接的第一个文件从列表中删除
            if (splitTimeList != null) {
                // The first join point belongs to the removed head; under the null-when-empty
                // rule, a non-null list has an entry to remove.
                splitTimeList.remove(0);
                if (splitTimeList.size() == 0)
                    splitTimeList = null;
            }
            return null;
        }
        // 删除尾部
        else if (file.endTime == endTime) {
            // Warnings later than the new end are dropped below, and the last join point, which
            // belongs to the removed tail, is removed.
            this.endTime = file.startTime;
            this.duration = endTime - startTime;
            if (this.duration < 0)
                this.duration = 0;

            // 剪掉的部分不再显示预警卡片
            Iterator<Long> iterator = warnTimeList.iterator();
            while(iterator.hasNext()){
                Long time = iterator.next();
                if (time > this.endTime) {
                    iterator.remove();
                }
            }

            // 删除尾部文件时，把相连接的最后一个文件从列表中删除
            if (splitTimeList != null && splitTimeList.size() > 0) {
                splitTimeList.remove(splitTimeList.size() - 1);
                if (splitTimeList.size() == 0)
                    splitTimeList = null;
            }
            return null;
        }
        // 删除中间部
        else {
            // The remainder after the cut starts at file.endTime and runs to the old endTime; it
            // takes the removed file's name and this span's ratio.
            PlaybackFileInfo newFile = new PlaybackFileInfo(file.name, file.endTime, endTime, endTime - file.endTime, compressRaito);

            // Cutting 40-60 out of 0-100 leaves this at 0-39 and the new file at 60-100 with
            // duration 40.
            this.endTime = file.startTime - 1;
            this.duration = endTime - startTime;
            if (this.duration < 0)
                this.duration = 0;

            // 剪掉的部分不再显示预警卡片
            Iterator<Long> iterator = warnTimeList.iterator();
            while(iterator.hasNext()){
                Long time = iterator.next();
                // A warning after the new end moves to the new file when it falls at or after that
                // file's start, and it is removed here either way, so a warning at 50 in the
                // example is lost.
                if (time > this.endTime) {
                    if (time >= newFile.startTime)
                        newFile.warnTimeList.add(time);

                    iterator.remove();
                }
            }

            // 把相连接的文件拆分给删除的文件
            List<Long> newSplitTimeList = new ArrayList<>();
            if (splitTimeList != null) {
                iterator = splitTimeList.iterator();
                while(iterator.hasNext()){
                    Long time = iterator.next();
                    // With join points 30, 50, 60 and 80 and the same cut, 30 stays here and 50
                    // and 60 are dropped; 60 is dropped because it is the new file's own start.
                    // Only 80 moves to the new file.
                    if (time >= this.endTime) {
                        if (time > newFile.startTime)
                            newSplitTimeList.add(time);
                        iterator.remove();
                    }
                }
                if (splitTimeList.size() == 0)
                    splitTimeList = null;
            }
            if (newSplitTimeList.size() > 0)
                newFile.splitTimeList = newSplitTimeList;
            return newFile;
        }
    }

    /**
     * 获取压缩等级
     * @param fileName
     * @return
     */
    public static float getCompressRaitoByName(String fileName) {
        if (fileName == null)
            return 1.0f;
        // The name is upper-cased and must match the whole pattern; group 4 is the last numeric
        // field, so Q_20171114220354_0125_0400.MP4 gives 400.0, and a name that does not match
        // gives 1.0.
        Pattern pattern = Pattern.compile(PLAYBACK_FILENAME_PATTERN);
        Matcher matcher = pattern.matcher(fileName.toUpperCase());
        if (matcher.matches()) {
            VLog.v(TAG, "name:" + fileName + ":matcher PLAYBACK_FILENAME_PATTERN");
            return Float.parseFloat(matcher.group(4));
        } else {
            return 1.0f;
        }
    }

    @Override
    public Object clone() {
        Object cloned = null;
        try {
            // super.clone copies fields shallowly, so both lists are replaced with fresh copies
            // that the clone owns.
            cloned = super.clone();
            if (this.warnTimeList != null) {
                List<Long> temp = new ArrayList<>();
                temp.addAll(this.warnTimeList);
                ((PlaybackFileInfo)cloned).warnTimeList = temp;
            }
            if (this.splitTimeList != null) {
                List<Long> temp = new ArrayList<>();
                temp.addAll(this.splitTimeList);
                ((PlaybackFileInfo)cloned).splitTimeList = temp;
            }
        } catch (CloneNotSupportedException e) {
        }
        return cloned;
    }

    @Override
    public String toString() {
        return "PlaybackFileInfo [name=" + name + ", startTime=" + startTime + ", endTime=" + endTime + ", duration=" + duration
                + ", warnTimeList=" + warnTimeList
                + ", splitTimeList=" + splitTimeList + ", scaleStart=" + scaleStart + ", scaleEnd=" + scaleEnd + ", isDelete=" + isDelete + ", fileSize="+fileSize + "]";
    }

    @Override
    public int compareTo(PlaybackFileInfo another) {
        // A null other sorts first; only startTime is compared.
        if (another == null)
            return 1;
        if (this.startTime > another.startTime)
            return 1;
        else if (this.startTime < another.startTime)
            return -1;
        return 0;
    }
}
