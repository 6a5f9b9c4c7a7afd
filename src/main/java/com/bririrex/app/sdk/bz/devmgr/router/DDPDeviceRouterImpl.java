/*
 * Implements the device router used for one device protocol: it builds playback, thumbnail-name
 * and upload strings, and downloads video and image files from a connected device. Videos whose
 * type is 3 are fetched over plain HTTP from port 80 of the device address, split across several
 * threads when the device version check allows it and otherwise as one stream. All other videos,
 * and every image, go through the device's file transport layer. No method keeps state between
 * calls, so they can be called in any order.
 */
package com.bririrex.app.sdk.bz.devmgr.router;

import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.DownloadException;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloader;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * 设备适配DDP协议方式
 */
public class DDPDeviceRouterImpl implements IBaseDeviceRouter {
    private static final String TAG = "DDPDeviceRouterImpl";

    @Override
    public void isCancel(Device device) {

    }

    @Override
    public String getPlayBackFileUrl(HttpConnInfo connInfo, VBaseFile file) {
        String fname = file.getLocalUrl();
        String playUrl = "";
        if (connInfo != null) {
            playUrl = connInfo.protol + "://" + connInfo.ipAddr + ":" + connInfo.port + "/"
                    + FileUtils.getFileName(fname);
            VLog.v(TAG, "local playback file path = " + playUrl);
        } else {
            playUrl = "file://" + fname;
            VLog.v(TAG, "local playback file path = " + playUrl);
        }
        return playUrl;
    }

    @Override
    public String getRemoteName(String name, Collection<VBaseFile> fileList) {
        // The file list is ignored and the name is never checked, so "v1" always maps to
        // "v1_T.jpg".
        return name + "_T.jpg";
    }

    @Override
    public void downloadVideo(Device device, VBaseFile file, DownloadProgressListener downloadListener)
            throws TransportUnInitiallizedException, DownloadException, IOException {
        File localfile = new File(file.getLocalUrl());
        // Only type 3 uses the direct HTTP path on port 80; any other type falls through to the
        // file transport layer below.
        if (file.getType() == 3) {
            if (VerConstant.isSupportMultiTreadDownload(device)) {
                String url = "http://" + device.ipAddrStr + ":80/" + file.getDownloadName();
                VLog.v(TAG, "Multi tread Download: " + url);
                // The thread count comes from NetworkContast.COMM_DOWN_THREAD_NUM, and the
                // listener is handed to startDownload rather than the constructor.
                ParallelDownloader d = new ParallelDownloader(url, localfile, NetworkContast.COMM_DOWN_THREAD_NUM);
                d.startDownload(downloadListener);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("http://");
                sb.append(device.ipAddrStr);
                sb.append(":80/");
                sb.append(file.getDownloadName());
                VLog.v(TAG, "Single tread download: " + sb.toString());
                HttpDownloader d = new HttpDownloader();
                // bandwidthMode is set on the new downloader before downloadFile, while the
                // device's unlimited-bandwidth flag is passed as a separate argument.
                d.bandwidthMode = 1;
                d.downloadFile(sb.toString(), localfile, downloadListener, device.isUnLimitBrandWidth());
            }
        } else {
            // getTransportLayer can throw TransportUnInitiallizedException, which this method
            // declares and passes on to the caller.
            device.getTransportLayer(Device.FILE_TP).download(file.getDownloadName(), localfile, downloadListener,
                    device.isUnLimitBrandWidth());
        }
    }

    @Override
    public void downloadImage(Device device, VBaseFile file, DownloadProgressListener downloadListener)
            throws TransportUnInitiallizedException {
        File localfile = new File(file.getLocalUrl());
        // Images are requested by getName, while videos use getDownloadName.
        device.getTransportLayer(Device.FILE_TP).download(file.getName(), localfile, downloadListener,
                device.isUnLimitBrandWidth());
    }

    @Override
    public boolean isReturnPath(String deviceCurPath, String lastLoadPath, List<VBaseFile> myAdpatetFiles) {
        // The file list is unused; this is a plain equality check and throws NullPointerException
        // if deviceCurPath is null.
        return deviceCurPath.equals(lastLoadPath);
    }

    @Override
    public String getUploadUrl(Device device) {
        return String.format("http://%s/UploadFile", device.ipAddrStr);
    }

}
