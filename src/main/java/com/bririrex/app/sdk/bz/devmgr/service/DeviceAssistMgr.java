/*
 * Manages star almanac files cached for upload to a device, and registers for the phone's
 * internet-connected message as soon as it is built. uploadDeviceStarAlmanac returns straight away
 * while the support flag is false, and also while an earlier check is still in progress.
 * refreshNewestStarAlmanac scans the temp cache directory, stores the most recently modified
 * matching file in newestStarAlmanacFile and deletes the other matches. StarAlmanacUploadTask
 * reads that field right after calling it. msgArrival handles no message and always returns false.
 */
package com.bririrex.app.sdk.bz.devmgr.service;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.framework.IMsgObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceAssistMgr implements IMsgObserver {

    public final static String  IPS_DATA_URL            = "driveInfo.txt";
    private static final String START_ALMANAC_REMOTE_PATH = "https://alp.u-blox.com/current_3d.alp";// 星历文件下载地址

    private final static String CAMERA_LOG_ADDR         = "record.log";
    private final static String CAMER_EQUIP_LOG         = "equiplog";
    /**
     * Matches "GpsStarAlmanac_" followed by exactly 14 digits and then "alp", for example
     * "GpsStarAlmanac_00000000000001.alp"; matches() requires the whole name to match.
     */
    private final static String STAR_ALMANAC_NAME_PATTERN = "(GpsStarAlmanac)_([0-9]{14}).alp";
    private final boolean   IS_SUPPORT_START_ALMANAC = false;//设备是否支持星历文件

    public static final String TAG                     = DeviceAssistMgr.class.getName();
    /**
     * Set to false when a check starts, so any later upload call returns early for as long as it
     * stays false.
     */
    boolean                 isCheckFinish;
    
    File newestStarAlmanacFile;
    
    public DeviceAssistMgr(){
        isCheckFinish = true;
        // Each new instance registers itself with the phone manager.
        AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_INTERNET_CONNECTED, this);
    }

    public void uploadDeviceStarAlmanac(Device device, final String lastUploadName) {
        if(!IS_SUPPORT_START_ALMANAC)
            return;
        
        if(!isCheckFinish)
            return;

        isCheckFinish = false;
        // 查询星历
        new StarAlmanacDownloadTask().start();

    }
    
    final void refreshNewestStarAlmanac() {
        File tempDir = new File(StorageMgr.CACHE_PATH_TEMP);
        File[] starAlmanacFiles = tempDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, so both that
        // case and an empty directory leave newestStarAlmanacFile unchanged.
        if (starAlmanacFiles == null || starAlmanacFiles.length == 0) {
            return;
        }
        Pattern p = Pattern.compile(STAR_ALMANAC_NAME_PATTERN);
        // 按给定的名字格式过滤
        List<File> realStarAlmanacFiles = new ArrayList<File>();
        for (File file : starAlmanacFiles) {
            Matcher matcher = p.matcher(file.getName());
            if (file.isFile() && matcher.matches()) {
                realStarAlmanacFiles.add(file);
            }
        }
        if (realStarAlmanacFiles.isEmpty()) {
            return;
        }
        // 排序，找最新的
        Collections.sort(realStarAlmanacFiles, new Comparator<File>() {

            // Sorts by modification time, newest first, so index 0 is the newest; for times 5, 9,
            // 7 the order becomes 9, 7, 5.
            public int compare(File lhs, File rhs) {
                if (lhs.lastModified() > rhs.lastModified()) {
                    return -1;
                } else if (lhs.lastModified() < rhs.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Only the newest match is kept; the results of the deletes are ignored.
        newestStarAlmanacFile = realStarAlmanacFiles.get(0);
        for (int i = 1; i < realStarAlmanacFiles.size(); i++) {
            realStarAlmanacFiles.get(i).delete();
        }
    }

    @Override
    public boolean msgArrival(int what, Object obj) {

        return false;
    }
}
