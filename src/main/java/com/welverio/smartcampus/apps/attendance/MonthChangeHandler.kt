/*
 * Runs when the calendar shows a different month and records that month on the fragment. If
 * monthsMap already holds that month's summaries, it redraws from them. Otherwise it asks the
 * fragment to fetch them.
 */
package com.welverio.smartcampus.apps.attendance

import com.kizitonwose.calendarview.CalendarView
import java.time.YearMonth

/**
 * 月份切换
 */
class MonthChangeHandler(
    private val calendarView: CalendarView,
    private val fragment: AttendanceClockFragment

) : Function1<YearMonth, Unit> {
    override fun invoke(it: YearMonth) {
        fragment.currentYearMonth = it
        val dayList = fragment.monthsMap[it]
        if (dayList != null) {
            fragment.currentDayList = dayList
            //刷新视图
            calendarView.post {
                val lastMonthLen = it.lengthOfMonth()
                for (i in 1..lastMonthLen) {
                    val date = it.atDay(i)
                    calendarView.notifyDateChanged(date)
                }
            }
            //切换月份显示月份情况
            fragment.showCheckView(clear = true)
            fragment.currentDayList.find {
                fragment.selectedDate.toString() == it.dtime
            }?.let { todayCard ->
                fragment.showCheckView(clear = false, dayCard = todayCard)
            }
        } else {
            // No fetch happens while firstUpdate is true.
            if (!fragment.firstUpdate) {
                fragment.getClockRecordData(it)
            }
        }
    }
}
