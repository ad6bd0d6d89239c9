/*
 * Formats dates with fixed Chinese-locale patterns and converts between "HH:mm" strings and
 * minutes of the day. SimpleDateFormat and Calendar are not thread-safe, so each thread lazily
 * gets its own instance through a ThreadLocal, created on first use and reused afterwards. The
 * date-time and time helpers are chained: minutes are derived from the formatted date-time string,
 * and daytime2Date applies an hour and minute to the current moment.
 */
package com.welverio.smartcampus.common.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {
    private const val FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm"
    private const val FORMAT_DATE = "yyyy-MM-dd"

    private val dateTimeFormatter = ThreadLocal<DateFormat>()
    private val dateFormatter = ThreadLocal<DateFormat>()

    private val calendar = ThreadLocal<Calendar>()

    fun formatDateTime(): String {
        return formatDateTime(System.currentTimeMillis())
    }

    fun formatDateTime(date: Long): String {
        return formatDateTime(Date(date))
    }

    fun formatDateTime(date: Date): String {
        return format(date, true)
    }

    fun formatDate(date: Date): String {
        return format(date, false)
    }

    fun formatDate(): String {
        return format(Date(), false)
    }

    fun formatToTime(date: Date): String {
        // In the "yyyy-MM-dd HH:mm" output, characters 11 to 15 are the "HH:mm" part.
        return formatDateTime(date).substring(11, 16)
    }

    private fun format(date: Date, isTime: Boolean): String {
        return (if (isTime) dateTimeFormatJob else dateFormatJob).format(date)
    }

    private val dateTimeFormatJob: DateFormat
        get() {
            var format: DateFormat? = dateTimeFormatter.get()
            if (format == null) {
                format = SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA)
                dateTimeFormatter.set(format!!)
            }
            return format
        }

    private val dateFormatJob: DateFormat
        get() {
            var format: DateFormat? = dateFormatter.get()
            if (format == null) {
                format = SimpleDateFormat(FORMAT_DATE, Locale.CHINA)
                dateFormatter.set(format!!)
            }
            return format
        }

    private val calendarJob: Calendar
        get() {
            var calendar = this.calendar.get()
            if (calendar == null) {
                calendar = Calendar.getInstance()
                this.calendar.set(calendar!!)
            }
            // Resets the calendar to now on every access, so it carries no state from an earlier
            // call on the same thread.
            calendar!!.time = Date()
            return calendar
        }

    fun daytime2Minute(date: Date): Int {
        return daytime2Minute(formatToTime(date))
    }

    //10:30
    fun daytime2Minute(timeString: String): Int {
        val split = timeString.split(":")
        // "10:30" gives 10 * 60 + 30 = 630; a string without ':' or with non-numeric parts throws.
        return split[0].toInt() * 60 + split[1].toInt()
    }


    /**
     * Inverse of daytime2Minute with zero padding: 630 gives "10:30" and 545 gives "09:05". Values
     * of 1440 or more produce hours of 24 or higher, with no wrap.
     */
    fun minuteToDaytime(minuteOfDay: Int): String {
        val h = minuteOfDay / 60
        val sb = StringBuilder()

        sb.append(if (h < 10) "0$h" else h)
        sb.append(":")
        val m = minuteOfDay - 60 * h
        sb.append(if (m < 10) "0$m" else m)
        return sb.toString()
    }

    fun daytime2Date(time: String): Date {
        val split = time.split(":")
        val hourOfDay = split[0].toInt()
        val minute = split[1].toInt()
        // Gives today's date with the given hour and minute; seconds and milliseconds keep the
        // current moment's values.
        val calendar = calendarJob
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        return calendar.time
    }
}
