package com.wellarel.code.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formats the times shown in message and record lists. Strings from the server are read as
 * "yyyy-MM-dd HH:mm:ss".
 */
object DateUtils {

    private const val PATTERN_FULL = "yyyy-MM-dd HH:mm:ss"

    private fun format(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    private fun parse(time: String?): Date? {
        if (time.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(PATTERN_FULL, Locale.CHINA).parse(time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Millis of a "yyyy-MM-dd HH:mm:ss" string; 0 when it is empty or does not parse.
     */
    @JvmStatic
    fun getStringToDate(time: String?): Long = parse(time)?.time ?: 0L

    @JvmStatic
    fun getTime(time: Long): String = format("yyyy-MM-dd HH:mm", time)

    @JvmStatic
    fun getHourAndMin(time: Long): String = format("HH:mm", time)

    @JvmStatic
    fun getYearMouthDay(time: Long): String = format("yyyy-MM-dd", time)

    /**
     * "MM月dd日" of a "yyyy-MM-dd HH:mm:ss" string; "" when it does not parse.
     */
    @JvmStatic
    fun getMothTime(time: String?): String {
        val date = parse(time) ?: return ""
        return format("MM月dd日", date.time)
    }

    @JvmStatic
    fun getWeek(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return getWeekString(calendar.get(Calendar.DAY_OF_WEEK))
    }

    /**
     * "今天 HH:mm" or "昨天 HH:mm" for the last two days, "MM-dd HH:mm" within this year and
     * "yyyy-MM-dd HH:mm" before it.
     */
    @JvmStatic
    fun getMessageCreateTime(time: Long): String {
        val calendar = Calendar.getInstance()
        val thisYear = calendar.get(Calendar.YEAR)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val todayStart = calendar.timeInMillis
        calendar.add(Calendar.DATE, -1)
        val yesterdayStart = calendar.timeInMillis
        calendar.timeInMillis = time
        return when {
            time >= todayStart -> "今天 " + format("HH:mm", time)
            time >= yesterdayStart -> "昨天 " + format("HH:mm", time)
            calendar.get(Calendar.YEAR) == thisYear -> format("MM-dd HH:mm", time)
            else -> format("yyyy-MM-dd HH:mm", time)
        }
    }

    /**
     * Drops the seconds of a "yyyy-MM-dd HH:mm:ss" string. Null gives ""; text that does not
     * parse is returned as it is.
     */
    @JvmStatic
    fun NoSecond(time: String?): String {
        if (time == null) return ""
        val date = parse(time) ?: return time
        return format("yyyy-MM-dd HH:mm", date.time)
    }
}
