/*
 * Parses recorded-video file names built around a 14-character numeric timestamp in yyyyMMddHHmmss
 * form. The parsers split the name on "_", take the first 14-digit numeric part, and read up to
 * two numeric parts that follow it. The create-time helpers turn the result into epoch
 * milliseconds and fall back to the current time when parsing fails. Other helpers spot edited
 * names, which start with "f_" and hold two 14-character parts, and format times for display.
 */
package com.bririrex.app.sdk.bz.ddsport.service;

import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SportUtils {
    private static final String TAG = "SportUtils";
    /**
     * For a file name that splits into ["VID", "20171115113521", "12", "30"], the timestamp is at
     * index 1 and the result is "20171115113521_12_30".
     */
    public static String getVideoNameNoExByPath(String uri){

        String videoName = null;

        if(StringUtils.isEmpty(uri)){
            return null;
        }

        String fileName = FileUtils.getUrlFileName(uri);
        String[] nameSplit = fileName.split("_");
        int startIndex = -1;

        for(int i = 0; i < nameSplit.length; i++){
            if(nameSplit[i].length() == 14 && StringUtils.isNumeric(nameSplit[i])){
                startIndex = i;
                break;
            }
        }
        // Without any 14-digit numeric part, the whole file name is returned unchanged.
        videoName = startIndex != -1 ? nameSplit[startIndex] : fileName;

        if (startIndex != -1 && nameSplit.length > (startIndex + 1) && (StringUtils.isNumeric(nameSplit[startIndex + 1]))) {  //light
            videoName += "_" + nameSplit[startIndex + 1];
        }
        // Checked independently of the part before it, so a non-numeric next part followed by a
        // numeric one appends only the latter.
        if (startIndex != -1 && nameSplit.length > (startIndex + 2) && StringUtils.isNumeric(nameSplit[startIndex + 2])) {  //duration
            videoName += "_" + nameSplit[startIndex + 2];
        }

        return videoName;
    }

    /**
     * Returns {create time in milliseconds, duration}. The duration stays 0 when no numeric
     * duration part is found.
     */
    public static long[] getVideoNameAndDuration(String uri){
        long[] videoNameAndDuration = new long[2];
        String fileName = FileUtils.getUrlFileName(uri);
        String videoName;
        String videoDur = "0";
        String[] nameSplit = fileName.split("_");
        int startIndex = -1;

        for(int i = 0; i < nameSplit.length; i++){
            if(nameSplit[i].length() == 14 && StringUtils.isNumeric(nameSplit[i])){
                startIndex = i;
                break;
            }
        }
        videoName = startIndex != -1 ? nameSplit[startIndex] : fileName;

        if (startIndex != -1) {
            // Names whose first part starts with "S" in either case keep the bare timestamp as
            // their name. The duration is the part two after the timestamp, or else the part one
            // after, taken without a numeric check.
            if(nameSplit[0].toUpperCase().startsWith("S")){//smallfile
                videoName = nameSplit[startIndex];
                videoDur = nameSplit.length > startIndex + 2 ? nameSplit[startIndex + 2]
                        : nameSplit.length > startIndex + 1 ? nameSplit[startIndex + 1] : videoDur;
            }else {
                // For other names each numeric follower is appended to the name, and a later one
                // overwrites videoDur. So ["VID", "20171115113521", "5", "30"] gives the name
                // "20171115113521_5_30" and duration 30.
                if (nameSplit.length > startIndex + 1 && (StringUtils.isNumeric(nameSplit[startIndex + 1]))) {  //light
                    videoName += "_" + nameSplit[startIndex + 1];
                    videoDur = nameSplit[startIndex + 1];
                }
                if (nameSplit.length > startIndex + 2 && StringUtils.isNumeric(nameSplit[startIndex + 2])) {  //duration
                    videoName += "_" + nameSplit[startIndex + 2];
                    videoDur = nameSplit[startIndex + 2];
                }
            }
        }

        if(videoNameAndDuration[0] <= 0){
            // With the name "20171115113521_5_30" the create time becomes the parsed timestamp
            // plus 5 * 1000 ms, because that name splits into three parts.
            videoNameAndDuration[0] = getVideoCreateTimeByName(videoName);
        }
        try {
            // A non-numeric duration string is only logged and leaves the duration at 0.
            videoNameAndDuration[1] = Long.valueOf(videoDur);
        }catch (Exception e){
            VLog.v(TAG, e.getMessage());
        }

        return videoNameAndDuration;
    }

    /**
     * 格式化时间
     */
    public static String format(long timemillis, String pattern) {
        // Locale.ENGLISH keeps month and day names independent of the device language; the default
        // time zone still applies.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return sdf.format(timemillis);
    }

    public static long getVideoCreateTimeByName(String videoName) {
        return getVideoCreateTimeByName(videoName, true);
    }

    /**
     * Parses the first "_" part with the default time zone. When the name has exactly three parts
     * and isAddDuration is true, the second part is added as seconds, e.g. "20171115113521_12_30"
     * adds 12000 ms. Any failure, including null, returns the current time.
     */
    public static long getVideoCreateTimeByName(String videoName, boolean isAddDuration) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long videoCreateTime;
        try {
            String[] timeStrArr = videoName.split("_");
            videoCreateTime = sdf.parse(timeStrArr[0]).getTime();
            if (timeStrArr.length == 3 && isAddDuration) {
                long videoDuration = Long.valueOf(timeStrArr[1]) * 1000;
                videoCreateTime += videoDuration;
            }
        } catch (Exception e) {
            videoCreateTime = System.currentTimeMillis();
        }
        return videoCreateTime;
    }

    public static long getVideoEditedTimeByName(String videoName) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long videoEditedTime;
        try {
            String[] timeStrArr = videoName.split("_");
            // Reads the second "_" part as the timestamp, e.g. "Q_20171115113521". A name with
            // fewer parts throws inside the try and falls back to the current time.
            videoEditedTime = sdf.parse(timeStrArr[1]).getTime();
        } catch (Exception e) {
            videoEditedTime = System.currentTimeMillis();
        }
        return videoEditedTime;
    }

    /**
     * 获取符合要求的时间
     */
    public static String getVideoNameByName(String videoName) {
        // "_A" anywhere in the input is kept as a suffix and "Q_" as a prefix around the
        // reformatted timestamp. For example, "Q_20171115113521_A" comes back in the same form.
        boolean isLock = false;
        if (videoName.contains("_A")) {
            isLock = true;
        }
        boolean isEdited = false;
        if (videoName.contains("Q_")) {
            isEdited = true;
        }

        String videoCreateTimeStr;
        long videoCreateTime;

        String[] timeStrArr = videoName.split("_");
        int startIndex = -1;

        for(int i = 0; i < timeStrArr.length; i++){
            if(timeStrArr[i].length() == 14 && StringUtils.isNumeric(timeStrArr[i])){
                startIndex = i;
                videoName = timeStrArr[i];
                break;
            }
        }
        if (startIndex != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                videoCreateTime = sdf.parse(videoName).getTime();
            } catch (Exception e) {
                videoCreateTime = System.currentTimeMillis();
            }
        }else{
            // Without a 14-digit part, time 0 is formatted, which gives the epoch moment in the
            // default time zone.
            videoCreateTime = 0;
        }
        videoCreateTimeStr = format(videoCreateTime, "yyyyMMddHHmmss");
        if (isLock) {
            videoCreateTimeStr = videoCreateTimeStr + "_A";
        }
        if (isEdited) {
            videoCreateTimeStr = "Q_" + videoCreateTimeStr;
        }
        return videoCreateTimeStr;
    }

    /**
     *  是否是剪编后文件: 目前适用与 字符串里支持单个和多个拼接文件 长视频以后多字段
     */
    public static boolean isEditedFile(String uri) {
        // Requires an "f_" prefix and counts parts exactly 14 characters long, with no digit
        // check. For example, "f_20171115113521_20171115113942" has two such parts and is edited.
        if (StringUtils.isEmpty(uri)) {
            return false;
        }

        String videoName = FileUtils.getUrlFileName(uri);
        if (StringUtils.isEmpty(videoName) || !videoName.startsWith("f_") || videoName.indexOf("_") == -1) {
            return false;
        }

        String[] spilter = videoName.split("_");

        int count = 0;
        if (spilter.length > 0) {
            for (String str : spilter) {
                if (str.length() == 14) {  //时间戳固定长度14
                    count++;
                }
            }
            return count >= 2 ? true : false;
        }
        return false;
    }

    /**
     *  返回剪编前文件时间戳
     */
    public static String getEditedFileTimestamp(String uri) {
        // For an edited name, returns the second part of 13 or 14 characters; for any other name,
        // it returns the first. It returns null when there is no such part.
        if (StringUtils.isEmpty(uri)) {
            return null;
        }

        boolean isEdited = isEditedFile(uri);
        String videoName = FileUtils.getUrlFileName(uri);
        if (StringUtils.isEmpty(videoName) || videoName.indexOf("_") == -1) {
            return null;
        }
        String[] spilter = videoName.split("_");
        int count = 0;
        for (String temp : spilter) {
            int length = temp.length();
            if (length == 13 || length == 14) {//临时 f_20171115113521_20171115113942 f_sport_video13位 20171115113521_12
                count++;
                if (isEdited == false) {
                    return temp;
                }
                if (count >= 2) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 需要 显示的 str yyyy/mm/dd thh:mm:ss
     * @param videoName 文件名称
     * @param startTime 开始时间
     */
    public static String getFileTitle(String videoName,long startTime) {

        // The date comes from parsing videoName and the time of day from startTime formatted as
        // HH:mm:ss. A ParseException is printed and gives an empty string.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            long date = sdf.parse(videoName).getTime();
            String showTimeSlot = getStringTimeSlot("HH:mm:ss",startTime);
            return TimeUtils.format(date,"yyyy/MM/dd",true) + " " + showTimeSlot;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 返回 HH:mm 格式的时间
     * @param timeMillis 毫秒
     */
    public static String getStringTimeSlot(long timeMillis){
        // Shortcut for the "HH:mm" pattern of the two-argument overload.
        return SportUtils.getStringTimeSlot("HH:mm",timeMillis);
    }
    public static String getStringTimeSlot(String parrent,long timeMillis) {
        return TimeUtils.format(timeMillis,parrent,true);
    }
}
