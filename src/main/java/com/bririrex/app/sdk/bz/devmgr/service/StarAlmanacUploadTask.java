/*
 * Background task that refreshes the manager's newest cached almanac file and posts it over HTTP
 * to the device's UploadFile URL when its name sorts after the last uploaded name. mgr, device and
 * lastName must be set before the task runs, because the constructor leaves them null.
 */
package com.bririrex.app.sdk.bz.devmgr.service;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.utils.HttpFileUploader;
import com.bririrex.app.sdk.utils.VRunnable;

class StarAlmanacUploadTask extends VRunnable {
    DeviceAssistMgr mgr;
    Device          device;
    String          lastName;

    @Override
    public void vrun() {
        // This must run first because it fills newestStarAlmanacFile, which the checks below read.
        mgr.refreshNewestStarAlmanac();
        if (mgr.newestStarAlmanacFile==null || !mgr.newestStarAlmanacFile.exists()) {
            return;
        }
        // 只上传比上次上传更新的星历
        if (mgr.newestStarAlmanacFile.getName().compareTo(lastName) <= 0) {
            return;
        }

        String url = String.format("http://%s/UploadFile", device.ipAddrStr);
        HttpFileUploader uploader = new HttpFileUploader();
        try {
            // No progress listener is passed, and a TransportException is swallowed, so a failed
            // upload leaves no trace.
            uploader.startUpload(url, mgr.newestStarAlmanacFile, null);

        } catch (TransportException e) {

        }
    }

    /**
     * Passes null to VRunnable, and the fields stay unset until the caller assigns them.
     */
    protected StarAlmanacUploadTask() {
        super(null);
    }

}
