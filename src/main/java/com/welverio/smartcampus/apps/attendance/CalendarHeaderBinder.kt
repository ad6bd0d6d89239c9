package com.welverio.smartcampus.apps.attendance

import android.widget.TextView
import com.kizitonwose.calendarview.CalendarView
import com.welverio.smartcampus.R
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * 日历头部：显示日历当前所在的年月（linkedMonth）。
 * Called by CalendarMonthScrollListener each time the calendar settles on a month (or on a week
 * of a month while it is folded to one row).
 */
class CalendarHeaderBinder(
    private val calendarView: CalendarView,
    private val fragment: AttendanceClockFragment
) {
    private val titleFormatter = DateTimeFormatter.ofPattern("yyyy年M月")

    fun bind(yearMonth: YearMonth) {
        val root = fragment.view ?: calendarView.rootView
        root.findViewById<TextView>(R.id.linkedMonth)?.text = titleFormatter.format(yearMonth)
    }
}
