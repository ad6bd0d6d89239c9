/*
 * Callback run after an update that copies the intent's name extra into the device-name view; a
 * null intent sets the text to null.
 */
package com.obvetro.atendance

import android.content.Intent
import android.widget.TextView

class DeviceNameUpdate(val listener: DeviceNameResultListener, val intent:Intent ?) : () ->Unit{
    override fun invoke() {
        listener.activity.findViewById<TextView>(R.id.tv_dev_name).text =  intent?.getStringExtra("name")
    }
}
