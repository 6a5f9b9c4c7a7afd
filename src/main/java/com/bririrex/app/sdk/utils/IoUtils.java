package com.bririrex.app.sdk.utils;

import java.io.Closeable;

public class IoUtils {
    /** 关闭流, 忽略 null 和关闭时的异常 */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // 已无法处理
        }
    }
}
