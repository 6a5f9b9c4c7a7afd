/*
 * Hex-encodes bytes as uppercase text and computes SHA-256 digests in that form. The
 * package-private encoder is shared by AESCrypt and MD5Utils.
 */
package com.bririrex.app.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** @return data 的 SHA-256 (大写十六进制); data 为 null 时返回 "" */
    public static String encryptSHA256ToString(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return bytes2HexString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this path is not expected; it is
            // rethrown unchecked instead of returning a value.
            throw new IllegalStateException(e);
        }
    }

    static String bytes2HexString(byte[] bytes) {
        char[] ret = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // Byte 0xAB is -85 and widens with sign bits, so the mask keeps only the high nibble:
            // 0xA gives 'A', and the low nibble then gives 'B'.
            ret[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
