/*
 * Handles one month's clock-record response. It caches the day list in fragment.monthsMap under
 * the requested month. If the month currently on screen is cached, it refreshes the fragment's
 * list, the empty-state tip, the attendTv text and the adapter for the selected date. It then
 * redraws every date of the requested month on the calendar.
 */
package com.welverio.smartcampus.apps.attendance

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import com.kizitonwose.calendarview.CalendarView
import java.time.LocalDate
import java.time.YearMonth
import unnamed.gone
import unnamed.visible

class ClockRecordHandler(
        private val fragment: AttendanceClockFragment,
        private val yearMonth: YearMonth
) : (ResultModel<GetCalenderCardRsp>) -> Unit {
    override fun invoke(it: ResultModel<GetCalenderCardRsp>) {
        // A null result or a missing dayList becomes an empty list, so the cache and the UI are
        // still updated.
        val list = it?.data?.dayList ?: arrayListOf<GetCalenderCardRsp.DayCard>()
        fragment.handleMonthData(list)
        fragment.monthsMap[yearMonth] = list
        // The lookup uses currentYearMonth, not yearMonth. A response for a month that is no
        // longer shown only fills the cache.
        fragment.monthsMap[fragment.currentYearMonth]?.let { dayCardList ->
            fragment.currentDayList = dayCardList
            if (dayCardList.isEmpty())
                fragment.requireView().findViewById<LinearLayout>(R.id.stateTip).visibility = View.VISIBLE
            dayCardList.forEach { dayCard ->
                if (dayCard.dtime == fragment.selectedDate?.format(fragment.dateFormatter)) {
                    val cardList = dayCard.list
                    val stateTip = fragment.requireView().findViewById<LinearLayout>(R.id.stateTip)
                    // The empty-state tip is shown only when the selected day has no cards
                    stateTip.visibility = if (cardList != null && cardList.size != 0) {
                        // attendTv is shown only for attendance group 0, but its text is set for
                        // every group.
                        if (dayCard.attendanceGroup == 0) {
                            fragment.requireView().findViewById<TextView>(R.id.attendTv).visible()
                        } else {
                            fragment.requireView().findViewById<TextView>(R.id.attendTv).gone()
                        }
                        fragment.requireView().findViewById<TextView>(R.id.attendTv).text = dayCard.attendanceTime
                        // INVISIBLE hides the tip but keeps its layout space, while the empty
                        // branch makes it visible.
                        View.INVISIBLE
                    } else {
                        fragment.requireView().findViewById<TextView>(R.id.attendTv).gone()
                        View.VISIBLE
                    }
                    fragment.adapter.setNewData(cardList)
                }
            }
        }
        fragment.requireView().findViewById<CalendarView>(R.id.calendarView)?.apply {
            // post defers the redraw until the view is laid out. For example, a 30-day month sends
            // 30 notifyDateChanged calls, one for each day 1..30.
            post {
                val daysOfMonth = yearMonth.lengthOfMonth()
                for (i in 1..daysOfMonth) {
                    notifyDateChanged(LocalDate.of(yearMonth.year, yearMonth.month, i))
                }
            }
        }
    }
}
