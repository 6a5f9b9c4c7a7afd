/*
 * Computes a SHA-256 digest of a string's bytes and returns it as uppercase hex. The private
 * constructor creates one MessageDigest, which the singleton reuses for every call. If the
 * algorithm lookup fails, the field stays null and every digest request returns an empty string,
 * which callers treat as failure.
 */
package com.huawei.hicarsdk.sign;

import android.text.TextUtils;

import com.huawei.hicarsdk.util.LogUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算管理器
 */

public class DigestCalculatorManager {
    private static final String TAG = "DigestCalculatorManager ";

    private static final int LEFT_MOVE_FOUR_BITS = 4;
    private static final int BITS_FIFTEEN = 15;

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
        'F'};

    private static final int BUFFER_SIZE = 2048;

    private static DigestCalculatorManager sDigestCalculatorManager;

    private MessageDigest mMessageDigest = null;

    private DigestCalculatorManager() {
    	// 采用sha256计算签名摘要
        try {
            mMessageDigest = MessageDigest.getInstance("sha256");
        } catch (NoSuchAlgorithmException exception) {
            LogUtils.e(TAG, "hashCalculator NoSuchAlgorithmException fail");
        }
    }

    /**
     * 供外部调用获取hash计算对象
     *
     * @return 单例
     */
    public static synchronized DigestCalculatorManager getInstance() {
        if (sDigestCalculatorManager == null) {
            sDigestCalculatorManager = new DigestCalculatorManager();
        }
        return sDigestCalculatorManager;
    }

    /**
     * 获取签名摘要并转为字符串
     * @param signText 签名信息
     * @return 签名摘要
     */
    public String digestSignatureText(String signText) {
        // An empty input gives an empty result, not the digest of zero bytes.
        if (TextUtils.isEmpty(signText)) {
            return "";
        }
        if (mMessageDigest == null) {
            LogUtils.w(TAG, "getSignatureTextHash fail, mMessageDigest null");
            return "";
        }

        // Bytes are taken in the platform default charset, so the same text hashes the same way
        // only under the same charset.
        byte[] bufferArray;
        synchronized (mMessageDigest) {
            mMessageDigest.update(signText.getBytes(Charset.defaultCharset()));
            bufferArray = mMessageDigest.digest();
            // The reset leaves the shared engine empty for the next call, so no input carries over
            // from one call to the next.
            mMessageDigest.reset();
        }
        // A 32-byte SHA-256 result becomes a 64-character string.
        return bufferToHex(bufferArray, 0, bufferArray.length);
    }

    private String bufferToHex(byte[] bytes, int offset, int length) {
        StringBuilder hashBuilder = new StringBuilder(BUFFER_SIZE);
        for (int i = offset; i < offset + length; i++) {
            byte bt = bytes[i];
            // Each byte becomes two characters, high nibble first: for 0x3C, (0x3C >>> 4) & 15 is
            // 3 and 0x3C & 15 is 12, which gives "3C". The mask after the unsigned shift drops the
            // sign bits that a negative byte gains when it is widened to int, so 0xF0 still gives
            // "F0".
            hashBuilder.append(HEX_CHARS[(bt >>> LEFT_MOVE_FOUR_BITS) & BITS_FIFTEEN]);
            hashBuilder.append(HEX_CHARS[bt & BITS_FIFTEEN]);
        }
        return hashBuilder.toString();
    }

}
