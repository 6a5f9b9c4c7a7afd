package com.bririrex.app.sdk.bz.albummgr;

import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.devmgr.model.Device;

/**
 * 文件下载监听。dev 为 null 时收听所有设备的下载事件，type 为 -1 时收听所有类型。
 */
public abstract class FileDownloadListener {

    /** 只收听该设备的下载事件，null 表示全部设备 **/
    public Device dev = null;

    /** 只收听该类型的下载事件，-1 表示全部类型 **/
    public int type = -1;

    public abstract void onStart(FileLoadInfo info);

    public abstract void onFinish(FileLoadInfo info);

    public abstract void onDownloadSizeChanged(FileLoadInfo info);

    public abstract void onDownError(FileLoadInfo info);

    public abstract void onCanceled(FileLoadInfo info);
}
