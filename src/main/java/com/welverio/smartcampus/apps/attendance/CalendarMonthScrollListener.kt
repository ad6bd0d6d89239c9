package com.welverio.smartcampus.apps.attendance

import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarMonth

/**
 * 月份切换：更新头部年月，再交给 MonthChangeHandler（已缓存的月份直接刷新，否则请求该月打卡数据）。
 */
class CalendarMonthScrollListener(
    private val calendarView: CalendarView,
    private val headerBinder: CalendarHeaderBinder,
    private val fragment: AttendanceClockFragment
) : (CalendarMonth) -> Unit {

    override fun invoke(month: CalendarMonth) {
        val yearMonth = month.yearMonth
        headerBinder.bind(yearMonth)
        // Folded to one row, each week of a month scrolls in as its own page with the same month.
        if (fragment.currentYearMonth == yearMonth) return
        MonthChangeHandler(calendarView, fragment)(yearMonth)
    }
}
