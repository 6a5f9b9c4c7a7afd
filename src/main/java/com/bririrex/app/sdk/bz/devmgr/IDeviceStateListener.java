package com.bririrex.app.sdk.bz.devmgr;

import com.bririrex.app.sdk.bz.devmgr.model.Device;

/**
 * 设备连接状态监听
 */
public interface IDeviceStateListener {
    /** 设备连接成功 */
    void connected(Device device);

    /** 设备断开连接 */
    void disconnected(Device device);
}
