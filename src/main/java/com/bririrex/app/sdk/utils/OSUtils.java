/*
 * Detects system traits and car-link support from installed packages, Wi-Fi SSID prefixes and
 * system properties read by reflection. It also masks strings for logs. The version checks rest on
 * getSystemProperty, which yields "" on any failure, so an unmatched system reads as false instead
 * of throwing.
 */
package com.bririrex.app.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bririrex.app.sdk.GlobalConfig;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统(EMUI/HarmonyOS/HiCar)判断与日志脱敏.
 */
public class OSUtils {
    private static final String TAG = "OSUtils";
    private static final String HICAR_PACKAGE = "com.huawei.hicar";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_HARMONY_VERSION = "hw_sc.build.platform.version";
    private static final String MASK = "****";

    /** 脱敏: 只留头尾各2个字符(不超过长度的四分之一) */
    public static String getAnonymityLog(String str) {
        if (str == null) {
            return "null";
        }
        // Keeps min(2, length/4) characters at each end. "abcdefghij" gives "ab****ij", "abcd"
        // gives "a****d", and "abc" keeps none, giving "****".
        int keep = Math.min(2, str.length() / 4);
        return str.substring(0, keep) + MASK + str.substring(str.length() - keep);
    }

    /** 脱敏: 保留前 keepLen 个字符 */
    public static String getAnonymityLog(String str, int keepLen) {
        if (str == null) {
            return "null";
        }
        // A string no longer than keepLen is returned unmasked, and keepLen must not be negative.
        // "1234567890" with 3 gives "123****".
        if (str.length() <= keepLen) {
            return str;
        }
        return str.substring(0, keepLen) + MASK;
    }

    /** 脱敏: 从 start 开始隐去 len 个字符 */
    public static String getAnonymityLog(String str, int start, int len) {
        if (str == null) {
            return "null";
        }
        if (str.length() <= start) {
            return str;
        }
        // Hides [start, start+len), clamped to the end, and inserts the fixed four-character MASK
        // however many characters were hidden. start and len must not be negative. "13812345678"
        // with 3 and 4 gives "138****5678".
        int end = Math.min(str.length(), start + len);
        return str.substring(0, start) + MASK + str.substring(end);
    }

    /** @return 手机不能经 HiCar 通道访问记录仪(未安装 HiCar), 需走 wifi 直连 */
    public static boolean isUnSupportHicarChannelMode(Context context) {
        return isUnSupportHicarChannelMode(context, false);
    }

    public static boolean isUnSupportHicarChannelMode(Context context, boolean printLog) {
        boolean unSupport;
        try {
            // Only NameNotFoundException means not supported; any other exception from the lookup
            // propagates to the caller.
            context.getPackageManager().getPackageInfo(HICAR_PACKAGE, 0);
            unSupport = false;
        } catch (PackageManager.NameNotFoundException e) {
            unSupport = true;
        }
        if (printLog) {
            VLog.i(TAG, "isUnSupportHicarChannelMode:" + unSupport);
        }
        return unSupport;
    }

    /** @return 当前连接的wifi是否记录仪热点(ssid 以已知前缀开头) */
    public static boolean isConnectDDPaiWifi(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // getSSID may wrap the name in double quotes, so they are stripped. Both sides are
        // lowercased with Locale.ENGLISH so matching does not depend on the device language; for
        // example, SSID "ABC_01" matches head "abc".
        String ssid = info.getSSID().replace("\"", "").toLowerCase(Locale.ENGLISH);
        String[] heads = GlobalConfig.appMode.wifiHeads;
        if (heads != null) {
            for (String head : heads) {
                if (ssid.startsWith(head.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return EMUI 版本, 如 "EmotionUI_11.0.0"; 非 EMUI 为 "" */
    public static String getEMUIVersion() {
        return getSystemProperty(KEY_EMUI_VERSION);
    }

    /** @return EMUI 11 及以上(含 HarmonyOS) */
    public static boolean isEMUIVer11Big() {
        // A non-empty KEY_HARMONY_VERSION property is accepted before any version number is
        // examined.
        if (isHarmonyOS()) {
            return true;
        }
        // Takes the first run of digits. "UI_11.0.0" gives 11 and true, "UI_10.1.0" gives 10 and
        // false, and "" finds nothing and gives false.
        Matcher m = Pattern.compile("(\\d+)").matcher(getEMUIVersion());
        return m.find() && Integer.parseInt(m.group(1)) >= 11;
    }

    public static boolean isHarmonyOS() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_HARMONY_VERSION));
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public SDK API, so its static get(key, default) is called by
            // reflection with default "". invoke takes null as the receiver because the method is
            // static.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            VLog.w(TAG, "get system property failed:" + key);
            return "";
        }
    }
}
