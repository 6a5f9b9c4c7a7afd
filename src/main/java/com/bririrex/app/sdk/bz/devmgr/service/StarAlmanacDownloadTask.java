package com.bririrex.app.sdk.bz.devmgr.service;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StarAlmanacDownloadTask extends VRunnable {

    DeviceAssistMgr mgr;

    protected StarAlmanacDownloadTask() {
        super(null);
    }

    @Override
    public void vrun() {
        // Timestamp in UTC, e.g. 20240102030405, so names from different phones sort the same way.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String date = dateFormat.format(System.currentTimeMillis());
        mgr.refreshNewestStarAlmanac();
        // 如果本地已经有最新的了，不下
        if (mgr.newestStarAlmanacFile != null && mgr.newestStarAlmanacFile.exists()) {
            Pattern p = Pattern.compile("(GpsStarAlmanac)_([0-9]{14}).alp");
            Matcher matcher = p.matcher(mgr.newestStarAlmanacFile.getName());
            matcher.matches();
            // Skips the download only when the newest file has exactly this second's timestamp.
            if (matcher.group(2).substring(0, 14).equals(date.substring(0, 14))) {
                return;
            }
        }

        String filename = StorageMgr.CACHE_PATH_TEMP + "GpsStarAlmanac_" + date + ".alp";
        File file = new File(filename);
        HttpDownloader downloader = new HttpDownloader();
        try {
            downloader.downloadFile("https://alp.u-blox.com/current_3d.alp", file, null, false);
            if (file.exists()) {
                // Only a file that exists after download becomes the newest almanac.
                mgr.newestStarAlmanacFile = file;
            }
        } catch (IOException e) {
            // A partial file is removed so it cannot be taken as the newest almanac later.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onEnd() {
        // Runs after vrun however it ends, reopening uploadDeviceStarAlmanac.
        mgr.isCheckFinish = true;
    }

}
