package com.welverio.smartcampus.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.view.BaseBottomDialog
import com.welverio.smartcampus.common.wheelview.adapter.ArrayWheelAdapter
import com.welverio.smartcampus.common.wheelview.widget.WheelView
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 底部滚轮选择器
 *
 * Each picker is a bottom dialog with cancel and confirm; the callback runs only on confirm, with
 * whatever the wheels show at that moment. A null context shows nothing.
 */
object PickerUtils {

    private const val WHEEL_SIZE = 5

    /**
     * One wheel over list, starting at selected. The callback gets the index and its text.
     */
    fun showPicker(
        context: Context?,
        list: List<String>,
        selected: Int = 0,
        onPicked: (index: Int, content: String) -> Unit
    ) {
        if (context == null || list.isEmpty()) return
        val wheel = createWheel(context, list, selected)
        showDialog(context, listOf(wheel)) {
            val index = wheel.selection
            onPicked(index, list[index])
        }
    }

    /**
     * Hour and minute wheels starting at date's time. The callback gets date with the picked hour
     * and minute; its day, seconds and milliseconds stay as they were, so picked times compare
     * correctly with other times made the same way.
     */
    fun showDatePicker(context: Context?, date: Date?, onPicked: (Date) -> Unit) {
        if (context == null) return
        val calendar = Calendar.getInstance().apply { time = date ?: Date() }
        val hourWheel = createWheel(context, numbers(24), calendar[Calendar.HOUR_OF_DAY])
        val minuteWheel = createWheel(context, numbers(60), calendar[Calendar.MINUTE])
        showDialog(context, listOf(hourWheel, minuteWheel)) {
            calendar[Calendar.HOUR_OF_DAY] = hourWheel.selection
            calendar[Calendar.MINUTE] = minuteWheel.selection
            onPicked(calendar.time)
        }
    }

    /**
     * Wheels for the hour and/or the minute, starting at the current time. The callback gets now
     * with the picked fields; a field without a wheel keeps its current value.
     */
    fun showDateTimePicker(
        context: Context?,
        hour: Boolean = true,
        minute: Boolean = true,
        onPicked: (Date) -> Unit
    ) {
        if (context == null) return
        val calendar = Calendar.getInstance()
        val hourWheel = if (hour) createWheel(context, numbers(24), calendar[Calendar.HOUR_OF_DAY]) else null
        val minuteWheel = if (minute) createWheel(context, numbers(60), calendar[Calendar.MINUTE]) else null
        showDialog(context, listOfNotNull(hourWheel, minuteWheel)) {
            hourWheel?.let { calendar[Calendar.HOUR_OF_DAY] = it.selection }
            minuteWheel?.let { calendar[Calendar.MINUTE] = it.selection }
            onPicked(calendar.time)
        }
    }

    /**
     * "00", "01", … up to count - 1, so a wheel's index equals its value.
     */
    private fun numbers(count: Int): List<String> =
        (0 until count).map { String.format(Locale.US, "%02d", it) }

    private fun createWheel(context: Context, data: List<String>, selected: Int): WheelView {
        return WheelView(context).apply {
            setStyle(WheelView.WheelViewStyle())
            setSkin(WheelView.Skin.Holo)
            setWheelSize(WHEEL_SIZE)
            setWheelData(data)
            setWheelAdapter(ArrayWheelAdapter(context))
            setClickToPosition(true)
            setSelection(selected)
        }
    }

    private fun showDialog(context: Context, wheels: List<WheelView>, onConfirm: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_picker, null, false)
        val container = view.findViewById<LinearLayout>(R.id.wheelContainer)
        wheels.forEach {
            container.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        val dialog = BaseBottomDialog(context)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.cancelTv).setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        dialog.show()
    }
}
