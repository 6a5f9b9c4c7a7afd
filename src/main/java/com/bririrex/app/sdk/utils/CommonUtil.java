/*
 * Small static helpers. Policy queries are forwarded to the PolicyMgr singleton, and per-device
 * fault reasons are kept in VParams. There is also an app-mode check, a dotted version comparison
 * and an external-storage check. No state is held here beyond the key format.
 */
package com.bririrex.app.sdk.utils;

import android.os.Environment;

import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.policy.PolicyMgr;
import com.bririrex.app.sdk.sharedata.VParams;

public class CommonUtil {
    /**
     * Formatted with the device's macAddr, which gives one stored fault reason per device.
     */
    private static final String FAULT_MESSAGE_KEY = "device_message_resion%s_tagint";

    public static void setPolicyState(String deviceId, int state) {
        PolicyMgr.getInstance().setPolicyState(deviceId, state);
    }

    public static boolean isAgreePolicy(String deviceId) {
        return PolicyMgr.getInstance().isAgreePolicy(deviceId);
    }

    public static boolean isOnceAgreePolicy(String deviceId) {
        return PolicyMgr.getInstance().isOnceAgreePolicy(deviceId);
    }

    /** 记下设备的故障提示原因(0 无, 1 sd卡, 2 摄像头) */
    public static void setFaultMessage(Device device, int reason) {
        VParams.putParam(String.format(FAULT_MESSAGE_KEY, device.macAddr), reason);
    }

    public static int getFaultMessage(Device device) {
        // Reads with 0 as the default and casts the stored value to int, so the value must have
        // been stored as an int, as setFaultMessage does.
        return (int) VParams.getParam(String.format(FAULT_MESSAGE_KEY, device.macAddr), 0);
    }

    /** 是否vyou系列app(盯盯拍各版本) */
    public static boolean isVYouApp() {
        // A prefix match on enum names, so every APP_MODE constant whose name begins with the
        // reference constant's name also counts.
        return GlobalConfig.appMode.name().startsWith(GlobalConfig.APP_MODE.DDPai.name());
    }

    /**
     * 比较版本号, 如 "1.0.8.7" 与 "1.0.10"; 按点分段逐段比较数字(段内非数字字符忽略).
     * @return 小于0: v1 较低; 0: 相同; 大于0: v1 较高
     */
    public static int versionCompare(String v1, String v2) {
        // A null version splits into no segments, so it compares the same as "0".
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? versionPart(a[i]) : 0;
            long y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Strips every non-digit, so "10b" gives 10, "1a2" gives 12 and "beta" gives 0.
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        // At most 18 digits are parsed, since any 18-digit number fits in a long.
        return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    /** @return 外部存储(sd卡)已挂载可写 */
    public static boolean sdCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
