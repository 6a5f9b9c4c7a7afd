package com.bririrex.app.sdk.bz.devmgr;

import com.bririrex.app.sdk.bz.devmgr.model.Device;

/**
 * 设备更新Listener, 设备类型、版本等变化时回调
 */
public interface IDeviceUpdateListener {
    void checkDeviceUpdate(Device device);
}
