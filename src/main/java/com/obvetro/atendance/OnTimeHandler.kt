/*
 * Checks and saves the device's scheduled power-on time, then refreshes the label and the stored
 * start time.
 */
package com.obvetro.atendance

import android.widget.TextView
import com.wellarel.code.utils.ToastUtils

class OnTimeHandler(private val host: DeviceDetailActivity) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // "-1" stands for manual power-on
        if (it == "-1") {
            host.faceUpdateDevice.onTime = it
            host.update(host.faceUpdateDevice) {
                // The label shows manual power-on text instead of the raw "-1".
                host.findViewById<TextView>(R.id.tv_device_on_time).text = "手动开机"
                DeviceTimeUtil.refreshStartTime("手动开机")
            }
        } else if (DeviceTimeUtil.changedStartTime(it)) {
            host.faceUpdateDevice.onTime = it
            host.update(host.faceUpdateDevice) {
                host.findViewById<TextView>(R.id.tv_device_on_time).text = it
                DeviceTimeUtil.refreshStartTime(it)
            }
        } else {
            ToastUtils.showToast("间隔时间不能小于1小时")
        }
    }
}
