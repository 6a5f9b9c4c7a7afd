/*
 * Holds a device uuid and a status string that updateState replaces, storing empty instead of
 * null.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

/**
 * 模块化数据对象
 */
public class DeviceModuleState {
    public String uuid = "";

    private String status = "";

    public void updateState(String dataStr) {
        status = dataStr;
        if (status == null)
            status = "";
    }
}
