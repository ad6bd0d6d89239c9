/*
 * Deadline picker shown as a bottom sheet with three wheels: a day among the next 365 starting
 * today, an hour and a minute. The day list and its labels are fixed when the dialog is built.
 * init fills the wheels, preselects the full hour one hour from now and wires the buttons. On OK
 * the wheels' selected labels are turned back into a LocalDateTime by indexOf on the same lists,
 * the result is stored, the dialog is dismissed and the listener from setOkListener is called.
 */
package com.welverio.smartcampus.apps.classwork

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.welverio.smartcampus.R
import com.zyyoona7.wheel.WheelView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * 底部弹出的截止时间选择（日期 + 时 + 分）。
 * On OK the choice is checked against now: a time that is not in the future makes displayDate
 * "invalid" and leaves date unchanged; otherwise date is "yyyy-MM-dd HH:mm:00" and displayDate
 * "yyyy-MM-dd HH:mm". The OK listener receives displayDate.
 */
class ChooseTimeDialog(context: Context) : Dialog(context, R.style.Dialog) {

    /** 选中的完整时间（提交给服务端），未选择或无效时为 null */
    var date: String? = null
        private set

    /** 选中的展示时间；选择的时间已过去时为 "invalid" */
    var displayDate: String = ""
        private set

    private var okListener: ((String) -> Unit)? = null

    /**
     * Entry 0 is today and entry 364 is today plus 364 days; indexes here line up with dayLabels.
     */
    private val days: List<LocalDate> = LocalDate.now().let { today ->
        (0 until DAY_RANGE).map { today.plusDays(it.toLong()) }
    }
    /**
     * OK maps a label back to its day by indexOf, which works because month and day do not repeat
     * within 365 days.
     */
    private val dayLabels: List<String> =
        DateTimeFormatter.ofPattern("M月d日 E", Locale.CHINA).let { f -> days.map { it.format(f) } }
    private val hours = (0..23).map { String.format(Locale.US, "%02d", it) }
    private val minutes = (0..59).map { String.format(Locale.US, "%02d", it) }

    init {
        setContentView(R.layout.dialog_choose_time)
        val wvDate = findViewById<WheelView>(R.id.wv_date)
        val wvHour = findViewById<WheelView>(R.id.wv_hour)
        val wvMinute = findViewById<WheelView>(R.id.wv_minute)
        wvDate.setData(dayLabels)
        wvHour.setData(hours)
        wvMinute.setData(minutes)

        // 默认下一个整点
        val next = LocalDateTime.now().plusHours(1)
        // Example: at 14:20 the default is 15:00 today; at 23:40 it is 00:00 tomorrow, date index
        // 1. coerceAtLeast(0) falls back to today if the day is not found.
        wvDate.setSelectedItemPosition(days.indexOf(next.toLocalDate()).coerceAtLeast(0))
        wvHour.setSelectedItemPosition(next.hour)
        wvMinute.setSelectedItemPosition(0)

        window?.let { window ->
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Hour and minute labels are zero-padded, so their index in hours or minutes equals
            // the number itself, e.g. "07" gives 7.
            val day = days[dayLabels.indexOf(wvDate.getSelectedItemData() as String).coerceAtLeast(0)]
            val chosen = day.atTime(
                hours.indexOf(wvHour.getSelectedItemData() as String),
                minutes.indexOf(wvMinute.getSelectedItemData() as String)
            )
            // A time equal to now also counts as past, and date then keeps its previous value.
            if (!chosen.isAfter(LocalDateTime.now())) {
                displayDate = INVALID
            } else {
                date = chosen.format(DATE_FORMAT)
                displayDate = chosen.format(DISPLAY_FORMAT)
            }
            dismiss()
            okListener?.invoke(displayDate)
        }
    }

    fun setOkListener(listener: (String) -> Unit) {
        okListener = listener
    }

    companion object {
        private const val DAY_RANGE = 365
        private const val INVALID = "invalid"
        private val DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00")
        private val DISPLAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    }
}
