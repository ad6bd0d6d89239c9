/*
 * Shows the manual-shutdown label in the off-time view, then passes the same label to
 * DeviceTimeUtil.rerfeshEndTime.
 */
package com.obvetro.atendance

import android.widget.TextView

class DeviceOffTimeText(val click: OffTimeHandler) : () ->Unit {
    override fun invoke() {
        click.host.findViewById<TextView>(R.id.tv_device_off_time).text = "手动关机"
        DeviceTimeUtil.rerfeshEndTime("手动关机")
    }
}
