/*
 * Holds fixed date and time pattern strings for timestamps and file names, plus getters for
 * display formats. The pattern constants never change. Each getter instead calls
 * VTimeFormat.getCurrent() on every call, so its result follows whichever format set is current at
 * that moment.
 */
package com.bririrex.app.sdk.contast;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.framework.language.VTimeFormat;

public class DateFormateConstant {
    /**
     * Read once, when this class is first loaded, so AppLib's appContext must already be set by
     * then. A later change to appContext is not seen here.
     */
    public static final Context context = AppLib.getInstance().appContext;
    /** 参数为uuid生成的验证性因子*/
    public static final String  UUID_SEC_KEY        = "HHdd";

    public static final String  DATE_FORMATE_NVT_FILE         = "yyyy/MM/dd HH:mm:ss";

    public static final String CRASH_LOG_TIME      = "yyyy-MM-dd HH:mm:ss";
    /**视频、图片文件命名时间格式*/
    public static final String DATE_FILE_NAME      = "yyyyMMddHHmmss";

    public static final String getFull() {
        return VTimeFormat.getCurrent().full;
    }

    public static final String getDate() {
        return VTimeFormat.getCurrent().date;
    }

    public static final String getTime() {
        return VTimeFormat.getCurrent().time;
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static final String getLessSecond() {
        return VTimeFormat.getCurrent().lessSecond;
    }

    /**
     * MM-dd HH:mm
     */
    public static final String getLessYearSecond() {
        return VTimeFormat.getCurrent().lessYearSecond;
    }

    /**
     * HH:mm
     */
    public static final String getTimeLessSecond() {
        return VTimeFormat.getCurrent().timeLessSecond;
    }

    public static final String getDayTime() {
        return VTimeFormat.getCurrent().dayTime;
    }
}
