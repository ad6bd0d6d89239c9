package com.welverio.smartcampus.apps.attendance

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.welverio.smartcampus.R

/**
 * 日历中的一天（R.layout.calendar_day_layout）。
 * Tapping a day of the shown month selects it: the old and new cells are redrawn and the list
 * shows that day's records, or the empty tip when the month data has none for it.
 */
class DayViewContainer(private val fragment: AttendanceClockFragment, view: View) : ViewContainer(view) {

    /** Set by CalendarDayBinder on every bind. */
    lateinit var day: CalendarDay

    val textView: TextView = view.findViewById(R.id.calendarDayText)
    val todayTv: TextView = view.findViewById(R.id.calendarTodayTv)
    val selectedTv: TextView = view.findViewById(R.id.calendarSelectedTv)
    val markIv: ImageView = view.findViewById(R.id.calendarMarkIv)

    init {
        view.setOnClickListener {
            if (day.owner != DayOwner.THIS_MONTH) return@setOnClickListener
            val oldDate = fragment.selectedDate
            if (oldDate == day.date) return@setOnClickListener
            fragment.selectedDate = day.date
            fragment.view?.findViewById<CalendarView>(R.id.calendarView)?.let { calendarView ->
                oldDate?.let { calendarView.notifyDateChanged(it) }
                calendarView.notifyDateChanged(day.date)
            }
            val selected = day.date.format(fragment.dateFormatter)
            val dayCard = fragment.currentDayList.find { it.dtime == selected }
            if (dayCard != null) {
                fragment.showCheckView(false, dayCard)
            } else {
                fragment.showCheckView(true)
            }
        }
    }
}
