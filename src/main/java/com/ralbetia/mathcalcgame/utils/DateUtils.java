package com.ralbetia.mathcalcgame.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day helpers in the device's time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Midnight at the start of the day that holds date.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Whole days from start to end, for dates given as starts of days: 1 for consecutive days,
     * negative when end is before start. Rounding absorbs the 23 or 25 hour days of a daylight
     * saving change.
     */
    public static long daysBetween(Date start, Date end) {
        return Math.round((end.getTime() - start.getTime()) / 86400000.0);
    }
}
