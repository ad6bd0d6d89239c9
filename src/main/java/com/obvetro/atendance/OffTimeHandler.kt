/*
 * Checks and saves the device's scheduled power-off time.
 */
package com.obvetro.atendance

import android.widget.TextView
import com.wellarel.code.utils.ToastUtils

class OffTimeHandler(val host: DeviceDetailActivity) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // "-1" is stored as is and skips the interval check.
        if (it == "-1") {
            host.faceUpdateDevice.offTime = it
            host.update(host.faceUpdateDevice, DeviceOffTimeText(this))
        } else if (DeviceTimeUtil.changedEndTime(it)) {
            host.faceUpdateDevice.offTime = it
            host.update(host.faceUpdateDevice) {
                host.findViewById<TextView>(R.id.tv_device_off_time).text = it
                DeviceTimeUtil.rerfeshEndTime(it)
            }
        } else {
            ToastUtils.showToast("间隔时间不能小于1小时")
        }
    }
}
