/*
 * Draws each day cell of the attendance month calendar from the fragment's shared state: today,
 * the selected date and currentDayList, which holds per-day summaries for the month on screen.
 * Cells after today get only the today badge, selection and text color. Today and earlier days in
 * the shown month also get a mark that reflects that day's attendance summary.
 */
package com.welverio.smartcampus.apps.attendance

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import com.welverio.smartcampus.R
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import unnamed.gone
import unnamed.visible

/**
 * 日历样式设置
 */
class CalendarDayBinder(
    private val calendarView: CalendarView,
    private val fragment: AttendanceClockFragment
) : DayBinder<DayViewContainer> {
    override fun create(view: View): DayViewContainer {
        // Each container is handed the fragment together with the inflated cell view.
        return DayViewContainer(fragment, view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(container: DayViewContainer, day: CalendarDay) {
        // Storing the day on the container keeps it matched to the latest bind, since the calendar
        // reuses containers.
        container.day = day
        val textView = container.textView
        textView.text = day.date.dayOfMonth.toString()
        if (fragment.today == day.date) {
            container.todayTv.visible()
            container.todayTv.setBackgroundResource(R.drawable.bg_calendar_today)
        } else {
            container.todayTv.gone()
        }
        // Selection is reset first because containers are reused; the branches below turn it on
        // only for the selected date in the current month.
        container.selectedTv.visibility = View.INVISIBLE

        // Future days never get a mark, and only future days of the shown month can appear
        // selected; adjacent-month days are drawn lighter.
        if (day.date.isAfter(fragment.today)) {
            //未来日期不显示标记
            container.selectedTv.visibility = if (fragment.selectedDate == day.date && day.owner == DayOwner.THIS_MONTH) View.VISIBLE else View.INVISIBLE
            container.markIv.gone()
            if (day.owner == DayOwner.PREVIOUS_MONTH || day.owner == DayOwner.NEXT_MONTH) {
                textView.setTextColorRes(R.color.color_calendar_c)
            } else {
                textView.setTextColorRes(R.color.color_calendar_3)
            }
        } else {
            when (day.owner) {
                DayOwner.THIS_MONTH -> {
                    //选中显示
                    container.selectedTv.visibility = if (fragment.selectedDate == day.date) View.VISIBLE else View.INVISIBLE
                    textView.setTextColor(calendarView.resources.getColor(R.color.black))
                    val todayCard =
                        fragment.currentDayList.find { it.dtime == day.date.toString() }
                    if (todayCard != null) {
                        when (todayCard.attendanceGroup) {
                            0 -> {
                                container.markIv.visible()
                                if (todayCard.exceptionCard) {
                                    container.markIv.setBackgroundResource(R.drawable.shape_calendar_mark_exception)
                                } else {
                                    container.markIv.setBackgroundResource(R.drawable.shape_calendar_mark_normal)
                                }
                            }
                            1 -> {
                                // If list is null, the safe call yields null and isNullOrEmpty is
                                // true, so the mark is hidden. It is shown only when at least one
                                // entry is not newAdd.
                                if (todayCard.list?.filter { !it.newAdd }
                                        .isNullOrEmpty()) {
                                    container.markIv.gone()
                                } else {
                                    container.markIv.visible()
                                    container.markIv.setBackgroundResource(R.drawable.shape_calendar_mark_normal)
                                }
                            }
                            else -> {
                                container.markIv.gone()

                            }
                        }
                    } else {
                        container.markIv.gone()
                    }

                }
                // Leading and trailing days from adjacent months are grey, unmarked and never
                // selected.
                DayOwner.PREVIOUS_MONTH, DayOwner.NEXT_MONTH -> {
                    container.markIv.gone()
                    textView.setTextColor(Color.GRAY)
                    container.selectedTv.visibility = View.INVISIBLE
                }
                else -> {

                }
            }
        }
    }
}
