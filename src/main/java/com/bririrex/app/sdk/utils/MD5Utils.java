/*
 * Hashes a file with MD5, streaming 8 KiB chunks so that memory use stays constant for large
 * files.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {
    private static final String TAG = "MD5Utils";

    /** @return 文件md5(小写十六进制), 读取失败返回 null */
    public static String getFileMd5(File file) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            // The shared encoder produces uppercase, so the result is lowered to 32 lowercase hex
            // characters.
            return EncryptUtils.bytes2HexString(digest.digest()).toLowerCase();
        } catch (Exception e) {
            VLog.e(TAG, e);
            return null;
        } finally {
            IoUtils.closeSilently(is);
        }
    }
}
