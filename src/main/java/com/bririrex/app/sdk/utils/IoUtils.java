/*
 * Stream helpers that leave ownership with the caller. copy never closes its streams, and
 * closeSilently tolerates null and swallows any Throwable, which suits finally blocks.
 */
package com.bririrex.app.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /** 把 in 读完写入 out, 不关闭两者 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Reads until read returns -1, so it blocks until the input ends.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
