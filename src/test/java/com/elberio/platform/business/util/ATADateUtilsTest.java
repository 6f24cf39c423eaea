/*
 * Tests date formatting, parsing text back to milliseconds, and start-of-day. Expected values are
 * built with the helper in the default time zone, so they hold wherever the tests run.
 */
package com.elberio.platform.business.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

public class ATADateUtilsTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the result depends only on the given
        // fields; months are zero-based, hence Calendar.MAY.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    @Test
    public void formatsWithTheCallersPatterns() {
        Date date = at(2020, Calendar.MAY, 1, 14, 30).getTime();
        assertEquals("2020-05-01", ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
        assertEquals("2020-05-01 14:30", ATADateUtils.getStrTime(date, "yyyy-MM-dd HH:mm"));
        assertEquals("2020年05月01日", ATADateUtils.getStrTime(date, "yyyy年MM月dd日"));
    }

    @Test
    public void parsesShownTextBackToMillis() {
        assertEquals(at(2020, Calendar.MAY, 1, 14, 30).getTimeInMillis(),
                ATADateUtils.str2long("2020-05-01 14:30", "yyyy-MM-dd HH:mm"));
        assertEquals(at(2020, Calendar.MAY, 1, 0, 0).getTimeInMillis(),
                ATADateUtils.str2long("2020-05-01", "yyyy-MM-dd"));
        // A pattern without a day parses to the first day of the month at midnight.
        assertEquals(at(2020, Calendar.MAY, 1, 0, 0).getTimeInMillis(),
                ATADateUtils.str2long("2020-05", "yyyy-MM"));
    }

    @Test
    public void unparsableTextGivesZero() {
        // Text that cannot be parsed is reported as 0, not as an exception.
        assertEquals(0, ATADateUtils.str2long("", "yyyy-MM-dd"));
    }

    @Test
    public void dayStartDropsTimeOfDayAndLeavesTheCalendar() {
        Calendar picked = at(2020, Calendar.MAY, 1, 14, 30);
        // Setting the milliseconds checks that sub-minute parts are dropped as well.
        picked.set(Calendar.MILLISECOND, 999);
        long before = picked.getTimeInMillis();
        assertEquals(at(2020, Calendar.MAY, 1, 0, 0).getTimeInMillis(), ATADateUtils.getDateStartLongs(picked));
        // The argument's time must be left as it was, so callers can keep using the calendar they
        // passed in.
        assertEquals(before, picked.getTimeInMillis());
    }
}
