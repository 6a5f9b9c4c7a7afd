/*
 * Holds one phone logon record in public fields that are set and read directly.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

/**
 * 手机登录设备的记录: 手机型号、手机id、登录时间和位置
 */
public class LogonInfo {
    public String devName;
    public String imei;
    public String logonTime;
    public String logonPostion;

    @Override
    public String toString() {
        // imei is left out of this text.
        return "LogonInfo{devName=" + devName + ", logonTime=" + logonTime + ", logonPostion=" + logonPostion + "}";
    }
}
