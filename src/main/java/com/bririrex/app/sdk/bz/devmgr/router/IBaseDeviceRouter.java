/*
 * Contract each device router fulfils: building playback and upload URLs, mapping a name to its
 * thumbnail name, downloading videos and images from a device, and comparing the device's current
 * path with the last loaded one.
 */
package com.bririrex.app.sdk.bz.devmgr.router;

import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.DownloadException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * 设备的路由连接 比如用DDP
 */
public interface IBaseDeviceRouter {

    /**
     * 是否强制取消下载
     */
    void isCancel(Device device);

    /**
     * connInfo may be null; the DDP implementation then returns a local file URL.
     */
    String getPlayBackFileUrl(HttpConnInfo connInfo, VBaseFile file);

    String getRemoteName(String name, Collection<VBaseFile> fileList);

    /**
     * Implementations choose the transport for each file and may throw transport, download or I/O
     * errors to the caller.
     */
    void downloadVideo(Device device, VBaseFile file, DownloadProgressListener downloadListener)
            throws TransportUnInitiallizedException, DownloadException, IOException;

    void downloadImage(Device device, VBaseFile file, DownloadProgressListener downloadListener)
            throws TransportUnInitiallizedException;

    /**
     * The file list is passed as extra context; the DDP implementation compares only the two
     * paths.
     */
    boolean isReturnPath(String deviceCurPath, String lastLoadPath, List<VBaseFile> myAdpatetFiles);

    String getUploadUrl(Device device);
}
