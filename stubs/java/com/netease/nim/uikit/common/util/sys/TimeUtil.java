// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.common.util.sys;

import java.util.Calendar;
import java.util.Date;

/** Calendar helpers (default time zone; weeks run Monday to Sunday). */
public final class TimeUtil {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TimeUtil() {
    }

    /** True when both dates fall in the same Monday-to-Sunday week. */
    public static boolean isSameWeekDates(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        return weekStart(date1) == weekStart(date2);
    }

    /** Weekday label of the date, "周一" … "周日". */
    public static String getWeekOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static long weekStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK: Sunday = 1 … Saturday = 7; days since Monday:
        int sinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return c.getTimeInMillis();
    }
}
