package com.welverio.smartcampus.apps.attendance

import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarMonth

/**
 * 月份切换：更新头部年月，切到已缓存的月份时直接刷新日历和当天记录，否则请求该月打卡数据。
 * While the roles are still loading (firstUpdate) nothing is fetched here; the roles callback
 * loads the current month itself.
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
        fragment.currentYearMonth = yearMonth
        val cached = fragment.monthsMap[yearMonth]
        if (cached == null) {
            if (!fragment.firstUpdate) {
                fragment.getClockRecordData(yearMonth)
            }
            return
        }
        fragment.currentDayList = cached
        //刷新该月每一天的标记
        calendarView.post {
            for (day in 1..yearMonth.lengthOfMonth()) {
                calendarView.notifyDateChanged(yearMonth.atDay(day))
            }
        }
        //选中日期在该月时展示当天记录，否则清空列表
        val selected = fragment.selectedDate?.format(fragment.dateFormatter)
        val dayCard = cached.find { it.dtime == selected }
        if (dayCard != null) {
            fragment.showCheckView(false, dayCard)
        } else {
            fragment.showCheckView(true)
        }
    }
}
