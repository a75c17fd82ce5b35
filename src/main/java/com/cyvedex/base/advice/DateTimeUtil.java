package com.cyvedex.base.advice;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text for display.
 */
public final class DateTimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateTimeUtil() {
    }

    /**
     * How long ago the time was: "刚刚" under a minute, then minutes, hours and days (under a
     * week), else the date as "yyyy-MM-dd"; a null time is "".
     */
    public static String convertFormat(Date date) {
        if (date == null) {
            return "";
        }
        long ago = System.currentTimeMillis() - date.getTime();
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * The date in the pattern (SimpleDateFormat); a null date is "".
     */
    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}
