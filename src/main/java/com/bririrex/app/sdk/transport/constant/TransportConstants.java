/*
 * Shared transport settings; the two non-final fields are static globals that any code can read
 * and overwrite at runtime.
 */
package com.bririrex.app.sdk.transport.constant;

public class TransportConstants {
    /** 命令url前缀, AbsApi 写入 */
    public static String HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";
    /** 是否打印接收数据日志 */
    public static boolean IS_SHOW_REC_LOG = false;
    /** tcp音视频直连接收缓冲大小 */
    public static final int VIDEO_DIRECT_DATA_BUF_SIZE = 256 * 1024;
}
