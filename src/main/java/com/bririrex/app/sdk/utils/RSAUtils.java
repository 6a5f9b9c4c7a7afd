/*
 * Compares two hash strings after trimming, ignoring letter case, so "ab12 " equals "AB12"; null
 * or empty on either side never matches.
 */
package com.bririrex.app.sdk.utils;

import android.text.TextUtils;

public class RSAUtils {
    /** 比较计算得到的 SHA-256 与服务器给出的值(十六进制, 不区分大小写) */
    public static boolean SHA256Equals(String sha256, String expected) {
        if (TextUtils.isEmpty(sha256) || TextUtils.isEmpty(expected)) {
            return false;
        }
        return sha256.trim().equalsIgnoreCase(expected.trim());
    }
}
