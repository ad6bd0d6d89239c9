/*
 * Formats timestamp strings for display and maps Calendar day-of-week numbers to short Chinese
 * labels.
 */
package com.wellarel.code.utils

import java.util.Calendar

fun getDateString(calendar: Calendar, dateString: String?): String {
    if (dateString.isNullOrEmpty()) {
        return ""
    }
    val split = dateString.split(' ')
    val list = split[0].split('-')
    val substringAfter = split[0].substringAfter('-')
        // Both instants keep the calendar's same millisecond field, so only whole days differ; a
        // date part without three fields leaves today, which gives 今天.
        var today = System.currentTimeMillis()
    calendar.timeInMillis = today
    calendar.set(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DATE),
        0,
        0,
        0
    )


    today = calendar.timeInMillis

    if (list.size == 3) {
        calendar.set(Calendar.YEAR, list[0].toInt())
        calendar.set(Calendar.MONTH, list[1].toInt() - 1)
        calendar.set(Calendar.DATE, list[2].toInt())
    }

    val diff = (today - calendar.timeInMillis) / 86400000

    var timeStr = substringAfter
    if (diff == 0L) {
        timeStr = "今天"
    } else if (diff == 1L) {
        timeStr = "昨天"
    }
    // Needs a space-separated time part; a time of 14:30:15 becomes 14:30.
    return "$timeStr ${split[1].substringBeforeLast(':')}"
}

fun getWeekString(week: Int): String {
    // Uses Calendar numbering with 1 for Sunday; any unlisted value gets Saturday's label.
    return when (week) {
        1 -> "周日"
        2 -> "周一"
        3 -> "周二"
        4 -> "周三"
        5 -> "周四"
        6 -> "周五"
        else -> "周六"
    }
}
