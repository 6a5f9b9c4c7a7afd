/*
 * Mutable holder for one device's identity, network addresses, room, car-mode state and
 * authorization values, with fixed defaults for the authorization fields and a log form that masks
 * the identifiers.
 */
package com.huawei.smarthome.plugin.communicate;

import com.bririrex.app.sdk.utils.OSUtils;

/**
 * 插件设备
 *
 */
public class PluginDevice {
    public String deviceId;

    public String deviceName;

    public String deviceIp;

    public int hiCarStatus;

    public String deviceUdId;

    public String roomName;

    public String macAddr;

    public String bleMac;

    public String isHiCarMode;

    public String openId;

    public String hmsCode;

    public String accessId = "123";

    public String subAppId = "YOUR_SUB_APP_ID";

    public String pluginHmsScope = "https://smarthome.com/auth/smarthome/devices";

    public boolean isOauthSuccess = false;

    @Override
    public String toString() {
        // Passes deviceId and macAddr through OSUtils.getAnonymityLog before logging; other fields
        // are printed as they are.
        return " PluginDevice{" +
                "deviId='" + OSUtils.getAnonymityLog(deviceId, 6) + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", mcaddr='" + OSUtils.getAnonymityLog(macAddr, 10) + '\'' +
                ", blemac='" + bleMac + '\'' +
                ", hiCarStatus=" + hiCarStatus +
                "', isOauthSuccess=" + isOauthSuccess +
                '}';
    }
}
