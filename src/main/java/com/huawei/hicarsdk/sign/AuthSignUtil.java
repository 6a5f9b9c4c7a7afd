/*
 * Decides whether the installed com.huawei.hicar package is signed with an expected certificate.
 * checkSign reads that package's signers through PackageManager, joins their character forms into
 * one string, hashes the string with DigestCalculatorManager, and looks up the uppercase hex
 * result in a fixed list of digests. Any lookup failure produces an empty string, which gives an
 * empty digest and makes the check return false.
 */
package com.huawei.hicarsdk.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hicarsdk.util.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 鉴权签名校验模块
 */

public class AuthSignUtil {
    private static final String TAG = "AuthSignUtil ";

    private static final String HICAR_PACKAGE_NAME = "com.huawei.hicar";

    private static final int SIGN_BUFFER_INIT_SIZE = 2048;

    /**
     * HiCar 签名 SHA-256 摘要列表
     */
    private static final List<String> HICAR_SIGN_DIGESTS = Arrays.asList("3083B58B878E7334E831BFBFE914CF"
            + "BDA89B19DC0596E62AB4ACAB4E4DD67D7D",
        "5C0C626A8BFA1561ACE7F94253CD033CD65EB32F03ED4A8B6CC49EB652FE7D9C");

    private AuthSignUtil() {
    }

    /**
     * 签名校验
     *
     * @param calledContext Android Context
     * @return true - 校验通过
     */
    public static boolean checkSign(Context calledContext) {
        if (calledContext == null) {
            return false;
        }
        // 获取签名
        String signText = getSign(calledContext, HICAR_PACKAGE_NAME);

        // 签名SHA-256摘要校验
        return checkDigest(signText);
    }

    /**
     * 校验签名摘要
     */
    private static boolean checkDigest(String signText) {
        DigestCalculatorManager digestCalculator = DigestCalculatorManager.getInstance();
        String hashText = digestCalculator.digestSignatureText(signText);
        if (TextUtils.isEmpty(hashText)) {
            return false;
        }
        // An empty hash has already returned false, so only a full digest found in the list
        // passes.
        return HICAR_SIGN_DIGESTS.contains(hashText);
    }

    /**
     * 获取指定包名的签名信息并转为字符串
     */
    private static String getSign(@NonNull Context context, String packageName) {
        // 签名转为字符串
        StringBuffer sbSign = new StringBuffer(SIGN_BUFFER_INIT_SIZE);
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return "";
            }
            // The GET_SIGNING_CERTIFICATES flag and the signingInfo field are available only from
            // API level 28.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            // With no signing info the buffer stays empty, and the check later fails.
            if (packageInfo.signingInfo != null) {
                for (Signature signature : packageInfo.signingInfo.getApkContentsSigners()) {
                    // All current signers are joined in order with no separator, so a package with
                    // several signers is hashed as one combined string.
                    sbSign.append(signature.toCharsString());
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.e(TAG, "getSignatures fail :" + packageName);
            return "";
        }
        return sbSign.toString();
    }

}
