/*
 * Forwards sleep calls to TimeUtils.sleep and adds no behaviour of its own.
 */
package com.bririrex.app.sdk.utils;

public class VThreadUtil {
    /** 休眠, 被中断时提前返回, 不抛出异常 */
    public static void sleep(long millis) {
        TimeUtils.sleep(millis);
    }
}
