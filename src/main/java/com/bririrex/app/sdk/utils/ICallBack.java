/*
 * One-method callback that hands back arbitrary data together with its Device.
 */
package com.bririrex.app.sdk.utils;

import com.bririrex.app.sdk.bz.devmgr.model.Device;

/**
 * 带设备的数据回调.
 */
public interface ICallBack {
    void callBack(Object data, Device device);
}
