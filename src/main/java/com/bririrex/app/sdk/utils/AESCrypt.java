/*
 * Turns strings into uppercase hex AES ciphertext and back, with the key and IV both cut from a
 * SHA-256 hash of the SEED constant. The key material is built lazily once and shared by both
 * directions, while each call makes its own Cipher.
 */
package com.bririrex.app.sdk.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(CBC/PKCS5Padding) 加解密, 结果为十六进制文本. 同一明文总得到同一密文(可用作目录名).
 * 用于保存设备 mac/sn, 隐私密码和签名.
 */
public class AESCrypt {
    private static final String TAG = "AESCrypt";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String SEED = "com.bririrex.app.sdk.utils.AESCrypt";

    private static SecretKeySpec key;
    private static IvParameterSpec iv;

    /**
     * Holding the class lock across the null check means concurrent first calls build the key only
     * once. iv is set in the same block, so callers see both values.
     */
    private static synchronized void initKey() throws Exception {
        if (key == null) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest is split in half: bytes 0–15 form the 128-bit AES key and bytes
            // 16–31 form the IV.
            key = new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES");
            iv = new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32));
        }
    }

    /** @return 密文(十六进制), 明文为空或失败时返回 "" */
    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            initKey();
            // A fresh Cipher is made per call, because a Cipher keeps per-operation state and is
            // not meant for use by several threads at once.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return EncryptUtils.bytes2HexString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            VLog.e(TAG, e);
            return "";
        }
    }

    /** @return 明文, 密文为空或无法解密时返回 "" */
    public static String decrypt(String secret) {
        // Hex uses two characters per byte, so an odd length cannot be valid and is rejected
        // before any work is done.
        if (TextUtils.isEmpty(secret) || secret.length() % 2 != 0) {
            return "";
        }
        try {
            initKey();
            byte[] data = new byte[secret.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // Each pair of hex digits becomes one byte; for example, "0aFF" gives 0x0A and
                // 0xFF. A non-hex pair throws and falls into the catch.
                data[i] = (byte) Integer.parseInt(secret.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            VLog.w(TAG, "decrypt failed:" + OSUtils.getAnonymityLog(secret));
            return "";
        }
    }
}
