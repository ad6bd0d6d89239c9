/*
 * Sets everything up in init: the layout, both wheel lists, the optional starting time, the
 * titles, a full-width bottom window with an animation, and the three buttons. Each button
 * dismisses the dialog before calling callback, which is a var and can be replaced after
 * construction.
 */
package com.welverio.smartcampus.common.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.welverio.smartcampus.common.R
import com.zyyoona7.wheel.WheelView

/**
 * Picks a device's power-on (isOn) or power-off time from hour and minute wheels, starting at hour:minute when both
 * are given; the callback gets "HH:mm", or "-1" for switching by hand.
 */
class BottomTimeWheelDialog(
    context: Context,
    isOn: Boolean,
    hour: String,
    minute: String,
    var callback: (String) -> Unit
) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_bottom_time_wheel)
        // The strings are two digits, so an hour of "7" matches nothing and only "07" is found.
        val hours = (0..23).map { String.format("%02d", it) }
        val minutes = (0..59).map { String.format("%02d", it) }
        val wvHour = findViewById<WheelView>(R.id.wv_hour)
        val wvMinute = findViewById<WheelView>(R.id.wv_minute)
        wvHour.setData(hours)
        wvMinute.setData(minutes)
        // If either value is missing from its list, neither wheel is moved and both keep their
        // default rows.
        if (hours.contains(hour) && minutes.contains(minute)) {
            wvHour.setSelectedItemPosition(hours.indexOf(hour))
            wvMinute.setSelectedItemPosition(minutes.indexOf(minute))
        }
        findViewById<TextView>(R.id.tv_title).text = if (isOn) "开机时间" else "关机时间"
        findViewById<TextView>(R.id.btn_manual).text = if (isOn) "手动开机" else "手动关机"

        // The attributes are changed and then assigned back, so the window takes the new width,
        // height and gravity.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window!!.attributes = lp
        window!!.setWindowAnimations(com.wellarel.code.R.style.menu_animation)

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_manual).setOnClickListener {
            dismiss()
            callback("-1")
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dismiss()
            // Hour 8 and minute 5 give "08:05".
            callback("${wvHour.getSelectedItemData()}:${wvMinute.getSelectedItemData()}")
        }
    }
}
