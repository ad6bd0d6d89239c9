package com.welverio.smartcampus.apps.attendance

import com.kizitonwose.calendarview.CalendarView
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import java.time.YearMonth

/**
 * 一个月打卡数据的回调：按打卡节点整理后缓存到 monthsMap[month]；
 * only when that month is still the one shown does it refresh the day list and the selected
 * day's records. Every day of the month is redrawn so the marks follow the new data.
 */
class ClockRecordDataHandler(
    private val fragment: AttendanceClockFragment,
    private val month: YearMonth
) : (ResultModel<GetCalenderCardRsp>) -> Unit {

    override fun invoke(result: ResultModel<GetCalenderCardRsp>) {
        // A missing body or day list is cached as an empty month, so it is not fetched again.
        val list = result.data?.dayList ?: arrayListOf()
        fragment.handleMonthData(list)
        fragment.monthsMap[month] = list

        if (fragment.currentYearMonth == month) {
            fragment.currentDayList = list
            val selected = fragment.selectedDate?.format(fragment.dateFormatter)
            val dayCard = list.find { it.dtime == selected }
            if (dayCard != null) {
                fragment.showCheckView(false, dayCard)
            } else {
                fragment.showCheckView(true)
            }
        }

        fragment.view?.findViewById<CalendarView>(R.id.calendarView)?.let { calendarView ->
            calendarView.post {
                for (day in 1..month.lengthOfMonth()) {
                    calendarView.notifyDateChanged(month.atDay(day))
                }
            }
        }
    }
}
