/*
 * Converts between Date, formatted strings and epoch milliseconds with SimpleDateFormat in the
 * default locale and time zone, and computes the start of a day.
 */
package com.elberio.platform.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类：日期与字符串、毫秒数之间的转换
 */
public class ATADateUtils {

    /**
     * 按格式把日期转成字符串，如 "yyyy-MM-dd"
     */
    public static String getStrTime(Date date, String format) {
        // Creates a new formatter on each call, so no formatter instance is shared between
        // callers.
        return new SimpleDateFormat(format).format(date);
    }

    public static long getDateLongs(Date date) {
        return date.getTime();
    }

    /**
     * 按格式把字符串转成毫秒数；字符串不合格式（包括空串）时返回0
     */
    public static long str2long(String strTime, String format) {
        try {
            // Only ParseException is caught, so a null string or an invalid pattern throws instead
            // of returning 0.
            return new SimpleDateFormat(format).parse(strTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 当前时间按格式转成的字符串
     */
    public static String getCurrentTime(String format) {
        return getStrTime(new Date(), format);
    }

    /**
     * 今天0点的毫秒数
     */
    public static long getTodayZero() {
        return getDateStartLongs(Calendar.getInstance());
    }

    /**
     * 所给日期当天0点的毫秒数，不改动传入的calendar
     */
    public static long getDateStartLongs(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        // Zeroing hour, minute, second and millisecond keeps the date and the time zone; for
        // example, 15:42 on a day becomes 00:00:00.000 of that same day.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }
}
