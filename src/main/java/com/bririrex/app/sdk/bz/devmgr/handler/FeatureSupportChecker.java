/*
 * Static checks of whether a device or the app supports a feature. The answers come from model
 * tables, a firmware version threshold, per-device flags or global configuration.
 */
package com.bririrex.app.sdk.bz.devmgr.handler;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.utils.CommonUtil;

/**
 * 设备功能是否支持检测工具
 */
public class FeatureSupportChecker {

    /**当前Ddpai x5最新支持视频缩略图版本*/
    private static final String THUMB_LATEST_DDPAI_X5            = "v3.0.2.0";
    /**当前Ddpai x5录像相关的最新版本*/
    public static final String  RECORD_LATEST_DDPAI_X5           = "v3.0.2.30";

    private static final String THUMB_LATEST_DDPAI_M5                 = "v3.0.2.0";

    /**
     * 判断设备是否支持获取视频缩略图功能
     * @param device 设备
     * @return true为支持，false为不支持
     */
     public static Boolean isSupportThumb(Device device){
        // The thumbnail feature needs CommonUtil.isVYouApp() and a model accepted by VerConstant;
        // only then is the firmware version consulted.
        if(!CommonUtil.isVYouApp() || !VerConstant.isSupportThumb(device.model)){
           return false;
        }
        return CommonUtil.versionCompare(device.displayVersion.substring(1),THUMB_LATEST_DDPAI_X5.substring(1)) >= 0;
    }

	    /**
     * 设备是否支持GPS --
     * 一般是多台设备都连接，当设备为null时则是判断app层的
     */
    public static boolean isSuporGps(Device dev) {
        // A given device answers from its own flag. With null, GPS counts as supported if any
        // managed device supports it, and false is returned when there are no devices.
        if (dev != null) {
            return dev.isSupportGps;
        }

        for (Device d : AppLib.getInstance().devMgr.getDevs()) {
            if (d.isSupportGps) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设备是否支持用户绑定
     */
    public static boolean isSuporUserBind(){
        return GlobalConfig.isSupportUserBind();
    }

    /**
     * 判断设备是否支持快速传输。
     */
    public static boolean isSupportQuickTransport(Device dev) {
        return VerConstant.isSupportQuickTransport(dev.model);
    }
}
