/*
 * Holds mutable, non-final static settings that other code can change at runtime: a trip-data
 * filter flag, a privacy policy version, and file name parts, count limits and a total size cap
 * for crash and vlog logs.
 */
package com.bririrex.app.sdk.contast;

public class CommContast {
    /**是否不过滤行驶轨迹SDK以外的数据*/
    public static boolean   notSportJourneyData   = true;
    /** V云隐私协议版本*/
    public static int privacyPolicyVersion = 1;
    /** 最大crash日志文件数量*/
    public static int CRASH_FILE_MAX_NUM = 10;
    /** crash日志文件名称前缀*/
    public static String CRASH_FILE_NAME = "ddpcrash_";
    /** vlog日志文件名称前缀*/
    public static String VLOG_FILE_NAME = "ddpplugins5";
    /** vlog日志文件名称后缀*/
    public static String VLOG_FILE_NAME_SUF = "log";
    /** vlog日志文件总限制大小*/
    public static long VLOG_FILE_MAX_SIZE = 1572864L;
    /** 最大vlog日志文件数量*/
    public static int VLOG_FILE_MAX_NUM = 10;

}
