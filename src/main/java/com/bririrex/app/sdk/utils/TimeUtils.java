/*
 * Static helpers that turn millisecond timestamps or durations into display text, parse text back
 * into timestamps, and find day, week and month boundaries. Calendar-date text goes through
 * format, which builds a new SimpleDateFormat on each call and either keeps the default zone or
 * forces GMT+0. Duration text is built with integer arithmetic on the millisecond constants
 * instead, so it never depends on a time zone. The boundary helpers use a Calendar in the default
 * zone, except getDailyEndTime, which takes a zone ID. Several helpers build on each other: the
 * week helpers use getDailyStartTime and getThisWeekMonday. No state is kept between calls.
 */
package com.bririrex.app.sdk.utils;

import com.bririrex.app.sdk.contast.DateFormateConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间相关工具类
 */
public class TimeUtils {
    /**
     * Every unit constant below is in milliseconds and chains from this one, so DAY is 86,400,000.
     */
    public final static long SECOND           = 1 * 1000;
    // 时间单位，一分钟
    public static final int  CONNECT_TIMEOUT_ONE_MINUTE = 60;
    public final static long MINUTE           = 60 * SECOND;
    public final static long HOUR             = 60 * MINUTE;
    public final static long DAY              = 24 * HOUR;
    /**
     * MONTH and YEAR are fixed spans of 30 and 360 days, not calendar lengths.
     */
    public final static long MONTH            = 30 * DAY;
    public final static long YEAR             = 360 * DAY;

    public static final String DATE_FORMAT        = "yyyy/MM/dd";
    public static final String DATE_FORMATE_ZH    = "yyyy年MM月dd日";

    /**
     * Each call creates its own formatter, so there is no shared formatter state across threads.
     * The pattern letters use the default locale. When local is false the zone is forced to GMT+0;
     * otherwise the device default applies. Long.valueOf is needed because the format(Object)
     * overload accepts a Number.
     */
    public static String format(long time, String formateStr, boolean local) {
        SimpleDateFormat format = new SimpleDateFormat(formateStr);
        if(!local) {
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        return format.format(Long.valueOf(time));
    }

    public static String formatFull(long time, boolean local) {
        return format(time, DateFormateConstant.getFull(), local);
    }

    public static String formatDate(long time, boolean local) {
        return format(time, DateFormateConstant.getDate(), local);
    }

    public static String formatDateHour(long time) {
        return format(time, "HH:mm:ss",true);
    }
    
    public static String formatParkingCostTime(long time) {
        return String.format("共%02d时%02d分%02d秒", time / HOUR, time % HOUR / MINUTE, time % MINUTE / SECOND);
    }

    public static String formatDateDesc2(long time) {
        return format(time, "yyyy/MM/dd HH:mm:ss",true);
    }
    
    public static String formatDateDesc(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss",true);
    }

    public static String formatDateDesc0TimeZone(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss",false);
    }

    public static String formatCommonData(long time) {
        return format(time, "yyyy-MM-dd",true);
    }

    public static String formatMonData(long time) {
        return format(time, "yyyy-MM",true);
    }

    public static String formatMMddData(long time) {
        return format(time, "M月d日",true);
    }

    public static String formatHHmmData(long time) {
        return format(time, "HH:mm",true);
    }

    public static String formatMMAndddData(long time) {
        return format(time, "MM.dd",true);
    }

    public static String formatYYMMddData(long time) {
        return format(time, "yyyy年MM月dd日 HH:mm:ss",true);
    }

    public static String formatTimeDesc(long time) {
        return format(time, "yyyy/MM/dd HH:mm:ss",true);
    }

    public static String formatYYMMData(long time) {
        return format(time, "yyyy年M月",true);
    }

    /**
     * Builds a range label from a start timestamp and an end timestamp. The end is treated as
     * exclusive, so one millisecond is taken off before formatting to show the last included day.
     * For example, a start on 2 March and an end of 1 April 00:00 fall in the same month after the
     * subtraction, which gives "…3月2日至31日".
     */
    public static String formatYYMMDataStart(long startTime, long endTime) {
        if (isSameMonth(startTime, endTime - 1)) {
            return format(startTime, "yyyy年M月d日",true)+ formatDDData(endTime-1, true);
        } else {
            return format(startTime, "yyyy年M月d日",true)+ formatDDData(endTime-1, false);
        }
    }

    /**
     * The flag only chooses between the day-only and month-plus-day pattern. Both branches format
     * in the default zone.
     */
    public static String formatDDData(long time, boolean local) {
        if (local) {
            return format(time, "至d日",true) ;
        } else {
            return format(time, "至M月d日",true) ;
        }
    }

    public static String formatTime(long time, boolean local) {
        return format(time, DateFormateConstant.getTime(), local);
    }

    public static String formatMedium(long time, boolean local) {
        return format(time, DateFormateConstant.getLessSecond(), local);
    }

    public static String formatShort(long time, boolean local) {
        return format(time, DateFormateConstant.getLessYearSecond(), local);
    }

    public static String formatDateTime(long time, boolean local) {
        return format(time, DateFormateConstant.getDayTime(), local);
    }

    /**
     * 通过字符串时间获取时间戳
     * 
     * @param time
     *            字符串时间
     * @return 时间戳时间
     */
    public static long getTimeFromTimeStr(String time) {
        // The pattern stops at minutes. If the text cannot be parsed, the error is logged and 0 is
        // returned, so callers cannot tell a failure from the epoch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long result = 0;
        try {
            result = format.parse(time).getTime();
        } catch (ParseException e) {
            VLog.e("TimeUtils", e);
        }
        return result;
    }

    /**
     * Same contract as getTimeFromTimeStr, but the caller supplies the pattern. The default zone
     * applies, and 0 is returned when parsing fails.
     */
    public static long getComeTimeFromStr(String str, String format) {
        SimpleDateFormat sfd = new SimpleDateFormat(format);
        long time = 0;
        try {
            Date date = sfd.parse(str);
            time = date.getTime();
        } catch (ParseException e) {
            VLog.e("TimeUtils", e);
        }
        return time;
    }

    /**
     * 根据毫秒得到当天的24时时间戳(结束时间)
     * @param time
     * @return
     */
    public static Long getDailyEndTime(Long time,String timeZone) {
        // The zone is set before the millis, so the field edits act on the wall-clock day in that
        // zone. An unrecognised ID makes TimeZone.getTimeZone fall back to GMT.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据毫秒得到当天的0时时间戳(开始时间)
     * @param time
     * @return
     */
    public static long getDailyStartTime(Long time){
        // Uses the default zone, unlike getDailyEndTime. The result is local midnight of the same
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @param MovieTimeLong
     * @return 是否夜晚
     */
    public static boolean isNight(long MovieTimeLong) {
        // The hour comes from a fixed arithmetic shift, not from a Calendar. Hours 0 through 6 and
        // 18 through 23 count as night. With input 0, the hour is (0 + 8) % 24 = 8, which is not
        // night.
        int hour = formatDurationReturnHour(MovieTimeLong);
        return (hour >= 0 && hour <= 6)
                || (hour >= 18 && hour < 24);
    }

    /**
     * 返回
     * @param duration
     * @return 24 小时的hour
     */
    public static int formatDurationReturnHour(long duration) {
        // Drops whole 24-hour blocks, converts the rest to whole hours, then adds a fixed 8 and
        // wraps at 24. For example, 20 hours of remainder gives (20 + 8) % 24 = 4.
        long day = duration / (24 * 60 * 60 * 1000);
        long rate = day * (24 * 60 * 60 * 1000);
        long MovieTime = (duration - rate);
        return (int) ((MovieTime / (60 * 60 * 1000) + 8) % 24);
    }

    /**
     * 根据毫秒得到当月的1号0时的时间戳
     * @param movieTimeLong
     * @return
     */
    public static Long getMonthStartTime(Long movieTimeLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(movieTimeLong);
        calendar.add(Calendar.YEAR, 0);
        calendar.add(Calendar.MONTH, 0);
        // Day 1 at 00:00:00.000 in the default zone.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据毫秒得到当月的最后一日24时的时间戳
     * @param movieTimeLong
     * @return
     */
    public static Long getMonthEndTime(Long movieTimeLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(movieTimeLong);
        calendar.add(Calendar.YEAR, 0);
        calendar.add(Calendar.MONTH, 0);
        // getActualMaximum gives the real length of the month, so February ends on day 28 or 29 as
        // the year requires.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * Hours wrap at 24 and whole days go in front with a slash. For example, 90,061,000 ms is 1
     * day, 1 h, 1 min, 1 s, which gives "1/01:01:01". Input under a day has no prefix.
     */
    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        long hours = (totalSeconds / 3600) % 24;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        long totalDays = time / TimeUtils.DAY;
        String day = "";
        if (totalDays > 0) {
            day = "" + totalDays + "/";
        }
        return day+(hours < 10 ? "0" + hours : hours) +
                ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" +
                (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * 格式化时间字符串 
     *
     * @param time
     * @return
     */
    public static String generateParkingTime(long time) {
        // Hours are not wrapped into days, so 25 hours stays 25. Each zero part is left out
        // entirely. For example, 3,661,000 ms gives "1小时1分钟1秒", 60,000 ms gives "1分钟", and
        // anything under a second gives "".
        long totalMillSeconds = time;
        long hours = totalMillSeconds / TimeUtils.HOUR;
        long minutes = (totalMillSeconds - hours * TimeUtils.HOUR) / TimeUtils.MINUTE;
        long seconds = (totalMillSeconds - hours * TimeUtils.HOUR - minutes * TimeUtils.MINUTE)
                / TimeUtils.SECOND;

        String sHour = "";
        String sMinute = "";
        String sSecond = "";
        if (hours != 0) {
            sHour = hours + "小时";
        }
        if (minutes != 0) {
            sMinute = minutes + "分钟";
        }
        if (seconds != 0) {
            sSecond = seconds + "秒";
        }
        return sHour + sMinute + sSecond;
    }
    
    /**
     * 解读自陈述文件用时间格式化
     * @param time
     * @return
     */
    public static String generateDesTime(long time) {
        // Like generateTime, but the hour part appears only when it is non-zero and is not
        // zero-padded. For example, 3,725,000 ms gives "1:02:05" and 125,000 ms gives "02:05".
        long totalSeconds = time / 1000;
        long hours = (totalSeconds / 3600) % 24;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        long totalDays = time / TimeUtils.DAY;
        String day = "";
        if(totalDays > 0) {
            day = "" + totalDays + "/";
        }
        String hour = "";
        if(hours > 0) {
            hour = "" + hours + ":";
        }
        return day + hour + (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (seconds < 10 ? "0" + seconds : seconds);
    }

    public static String generateTimeHHmmss(long time) {
        long totalSeconds = time / 1000;
        // Hours are not wrapped at 24 and no day part is added. For example, 3,725,000 ms gives
        // "01:02:05", and 90,000,000 ms gives "25:00:00".
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes)
                + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    public static String generateDetailTime(long time) {
        long totalSeconds = time / 1000;
        long hours = (totalSeconds / 3600) % 24;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        // 百分之一秒
        long ms = (time - (totalSeconds * 1000)) / 10;
        long totalDays = time / TimeUtils.DAY;
        String day = "";
        if (totalDays > 0) {
            day = "" + totalDays + "/";
        }
        String hour = "";
        if (hours > 0) {
            // The hour is zero-padded here, unlike in generateDesTime, and it is still dropped
            // when zero.
            hour = "" + ((hours < 10) ? ("0" + hours) : (hours)) + ":";
        }

        return day + hour + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds)
                + "." + (ms < 10 ? "0" + ms : ms);
    }
    
    public static int getMonthSpace(long time) {
        int days = 0;
        Date date = new Date();
        Calendar cur = Calendar.getInstance();
        Calendar bef = Calendar.getInstance();
        bef.setTimeInMillis(time);
        cur.setTime(date);
        // Only the DAY_OF_YEAR fields of now and the given time are subtracted, so the result is a
        // count of days within the year position. Negative results are clamped to 0. For example,
        // now on day 40 and a time on day 35 give 5.
        days = cur.get(Calendar.DAY_OF_YEAR) - bef.get(Calendar.DAY_OF_YEAR);
        if (days <= 0) {
            days = 0;
        }

        return days;
    }

    /**
     * 传入参数与当前时间差的天数
     * @return
     */
    public static int getDaySpace(long time) {
        int days = 0;
        long now = System.currentTimeMillis();
        // The result is the signed difference in days, rounded up with ceil. A time 1.5 days ahead
        // gives 2, and a time 1.5 days behind gives -1. It uses raw epoch days, not local calendar
        // days.
        days = (int)Math.ceil( (double)time / (double)86400000 - 
                (double)now / (double)86400000 );
        return days ;
    }
    
    /**
     * 两个参数时间的天数差，向上取整
     * @return
     */
    public static int getDaySpace(long time1,long time2) {
        int days = 0;
        // Same rounding as the single-argument form, with time1 taking the place of now. The
        // result is positive when time2 is later.
        days = (int)Math.ceil( (double)time2 / (double)86400000 - 
                (double)time1 / (double)86400000 );
        return days ;
    }

    public static String generateTimeMinSec(long time) {
        long totalSeconds = time / 1000;
        long hours = (totalSeconds / 3600) % 24;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        long totalDays = time / TimeUtils.DAY;

        // The day count is followed by a space even when it is empty, so input under a day starts
        // with a space. For example, 125,000 ms gives " 02'05''".
        String day = totalDays > 0 ? "" + totalDays : "";
        String hour = hours > 0 ?  (hours < 10 ? "0" + hours : hours)+"" : "";
        String min = minutes < 10 ? "0" + minutes : minutes + "";
        String sec = seconds < 10 ? "0" + seconds : seconds + "";

        return day + " " + (hour.length() > 0 ? hour + "'" : "") + min + "'" + sec + "''";
    }

    public static String generateDuration(long time) {
        long totalSeconds = time / 1000;
        long hours = (totalSeconds / 3600) % 24;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        long totalDays = time / TimeUtils.DAY;
        String day = totalDays > 0 ?  totalDays+"" : "";
        String hour = hours > 0 ?  (hours < 10 ? "0" + hours : hours)+"" : "";
        String min = minutes < 10 ? "0" + minutes : minutes + "";
        String sec = seconds < 10 ? "0" + seconds : seconds + "";

        // When there are no hours, "00:" is written in their place. A day count goes directly in
        // front of the hours with no separator, so 1 day 2 h 3 min 4 s gives "102:03:04".
        return day + "" + (hour.length() > 0 ? hour + ":" : "00:") + min + ":" + sec;
    }
    
    /**
     * Days are computed but never used in the output, so only the hours left after wrapping at 24
     * appear. For example, 3,725,000 ms gives " 共01小时02分05秒".
     */
    public static String generateParkTime(long time) {
        long totalSeconds = time / 1000;
        long hours = (totalSeconds / 3600) % 24;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        long totalDays = time / TimeUtils.DAY;
        String day = totalDays > 0 ?  totalDays+"" : "";
        String hour = hours > 0 ?  (hours < 10 ? "0" + hours : hours)+"" : "";
        String min = minutes < 10 ? "0" + minutes : minutes + "";
        String sec = seconds < 10 ? "0" + seconds : seconds + "";

        return " 共" + (hour.length() > 0 ? hour + "小时" : "") + min + "分" + sec + "秒";
    }
    
    /**
     * 将文件保存时间转换为倒放时间轴信息
     * @param millSee
     * @return
     */
    public static String getTimePlayBackSeekBar(long millSee, boolean local) {
        // This is the yyyy/MM/dd pattern with two spaces before the time. The flag has the same
        // meaning as in format.
        return format(millSee, "yyyy/MM/dd  HH:mm:ss",local);
    }

    /**
     * 得到一天的时间
     * @param time
     * @return
     */
    public static long getTimeDay(long time) {
        // Whole days since the epoch by plain division, with no time-zone adjustment.
        return time / TimeUtils.DAY;
    }

    /**
     * Zero and negative values return at once. An interrupt ends the sleep early and is swallowed,
     * and Thread.sleep clears the thread's interrupt status when it throws.
     */
    public static void sleep(long time) {
        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static String getWeek(Date date, Locale local) {
        // Pattern EEEE gives the full weekday name in the given locale.
        SimpleDateFormat format = new SimpleDateFormat("EEEE", local);
        return format.format(date);
    }

    public static Date weeHours(Date date, int flag) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Subtracts the hour, minute and second fields but not the millisecond field, so the
        // start-of-day result keeps the original milliseconds.
        long time = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 + cal.get(Calendar.MINUTE) * 60 * 1000
                + cal.get(Calendar.SECOND) * 1000;
        cal.setTimeInMillis(cal.getTimeInMillis() - time);
        // Flag 0 and any value other than 1 return the start of the day. Flag 1 moves forward by
        // 23:59:59 to the end of the same day.
        if (flag == 0) {
            return cal.getTime();
        } else if (flag == 1) {
            cal.setTimeInMillis(cal.getTimeInMillis() + 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000);
            return cal.getTime();
        }
        return cal.getTime();
    }

    public static long getBeginDay(final int days) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting to yyyy-MM-dd and parsing it back cuts the current time down to local
            // midnight.
            long beginTime = simpleDateFormat.parse(
                    simpleDateFormat.format(System.currentTimeMillis())).getTime();

            if (days > 0) {
                for (int i = days; i != 0; i--) {
                    // Stepping 30 hours forward from a midnight always lands inside the next
                    // calendar day, and truncating again gives that day's midnight. The loop
                    // repeats this once per requested day, which also holds across 23- or 25-hour
                    // days.
                    beginTime = simpleDateFormat
                            .parse(simpleDateFormat.format(beginTime + 30 * 60 * 60 * 1000))
                            .getTime();
                }

            } else if (days < 0) {
                for (int i = days; i != 0; i++) {
                    // Stepping 10 hours back from midnight lands in the previous day, and
                    // truncation gives that day's midnight. Any failure returns the current time
                    // instead of a day start.
                    beginTime = simpleDateFormat
                            .parse(simpleDateFormat.format(beginTime - 10 * 60 * 60 * 1000))
                            .getTime();
                }
            }

            return beginTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    public static long getBeginMonth(long time,final int months) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            // Truncates the given time to 00:00 on the first of its month by formatting and
            // reparsing with yyyy-MM.
            long beginTime = simpleDateFormat.parse(
                    simpleDateFormat.format(time)).getTime();

            if (months > 0) {
                for (int i = months; i != 0; i--) {
                    // From the first of a month, 40 days forward always lands in the following
                    // month, because any two consecutive months cover at least 56 days. Reparsing
                    // then snaps to that month's first day.
                    beginTime = simpleDateFormat
                            .parse(simpleDateFormat.format(beginTime + 24L * 60 * 60 * 1000 * 40))
                            .getTime();
                }

            } else if (months < 0) {
                for (int i = months; i != 0; i++) {
                    // Ten days before the first of a month lands in the previous month, and
                    // reparsing snaps to its first day. This value fits in an int, so no long
                    // literal is needed here.
                    beginTime = simpleDateFormat
                            .parse(simpleDateFormat.format(beginTime - 24 * 60 * 60 * 1000 * 10))
                            .getTime();
                }
            }

            return beginTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
    
    /**
     * 是否相同年
     *
     * @param d1
     * @param d2
     * @return
     */
    public static boolean isSameYear(final long d1, final long d2) {
        // Compares the formatted years in the default zone, so two instants on either side of
        // local New Year differ even if they are only a millisecond apart.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date1 = format.format(d1);
        String date2 = format.format(d2);

        if (!date1.equals(date2)) {
            return false;
        }
        return true;
    }

    public static boolean isSameMonth(final long d1, final long d2) {
        // The same string comparison at year-month level, in the default zone. formatYYMMDataStart
        // relies on it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String date1 = format.format(d1);
        String date2 = format.format(d2);

        if (!date1.equals(date2)) {
            return false;
        }
        return true;
    }

    public static boolean isSameDay(final long d1, final long d2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = format.format(d1);
        String date2 = format.format(d2);

        if (!date1.equals(date2)) {
            return false;
        }
        return true;
    }

    /**
     * Local midnight of the current day, taken from a fresh Calendar.
     */
    public static long getCurTimeByMillisToday() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getDuration(long sec) {
        // The sign is dropped and hours are discarded, because minutes wrap at 60. For example,
        // -3,725,000 ms gives "02:05".
        long totalSeconds = Math.abs(sec) / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date3 = format.format(date1);
        String date4 = format.format(date2);

        if (date3.equals(date4)) {
            return true;
        }
        return false;
    }

    public static int getDayOfWeek(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds));
        // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0, which is then mapped to
        // 7. Monday becomes 1 and Saturday becomes 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK)-1;
        VLog.v("Timeutils", "day:"+day);
        return day == 0 ? 7 :day;
    }

    public static int getDayOfMonth(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds));
        // Calendar.MONTH counts from 0, so 1 is added to get January as 1.
        return calendar.get(Calendar.MONTH)+1;
    }

    public static long getThisWeekMonday(long time) {
        Calendar cal = Calendar.getInstance();
        // The input is first truncated to local midnight, so the Monday returned is at 00:00.
        cal.setTime(new Date(getDailyStartTime(time)));
        // 判断要计算的日期是否是周日，如果是则减一天计算周六的，否则会出问题，计算到下一周去了
        if (1 == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // 星期一是2
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        return cal.getTimeInMillis();
    }

    public static long getThisWeekend(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getDailyStartTime(time)));
        // 判断要计算的日期是否是周日，如果是则减一天计算周六的，否则会出问题，计算到下一周去了
        if (1 == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // 星期一是2
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day + 7);
        return cal.getTimeInMillis();
    }
    
    public static long getWeekMonday(long time,int week) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getThisWeekMonday(time)));
        // week is a signed offset, so -1 gives the previous week's Monday at 00:00.
        cal.add(Calendar.DATE,week*7);
        return cal.getTimeInMillis();
    }
    
    public static long getWeekend(long time,int week) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getThisWeekend(time)));
        // Shifts getThisWeekend's result by whole weeks and keeps its time of day.
        cal.add(Calendar.DATE,week*7);
        return cal.getTimeInMillis();
    }
    
    /**
     * 计算两个日期的天数差
     * @param date
     * @param mDate
     * @return
     */
    public static int daysBetween(Date date,Date mDate){
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        long time1 = cd.getTimeInMillis();
        cd.setTime(mDate);
        long time2 = cd.getTimeInMillis();
        // The millisecond gap is divided by a fixed 24 hours and truncated toward zero, so 47
        // hours gives 1 and -47 hours gives -1. The text round-trip through parseInt throws
        // NumberFormatException if the count does not fit in an int.
        long between_days=(time2-time1)/(1000*3600*24);
        return Integer.parseInt(String.valueOf(between_days));
    }
}
