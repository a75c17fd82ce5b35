/*
 * Date arithmetic with Calendar, in the JVM's default time zone and locale.
 */
package com.cyvedex.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    public static Date addYearsToDate(Date date, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar moves a day missing in the target year back to that month's last day.
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * Today at 00:00:00, local time.
     */
    public static Date getToday0oClock() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 0–23 clock, so midnight is set whatever the AM/PM field holds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
