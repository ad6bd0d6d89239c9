/*
 * Takes a returned intent and, when its name extra is present and not "1", stores that name and
 * submits the device update with a text callback.
 */
package com.obvetro.atendance

import android.content.Intent

class DeviceNameResultListener(val activity: DeviceDetailActivity) : (Intent,Boolean) -> Unit {
    override fun invoke(it: Intent,flag:Boolean) {
        if(it.getStringExtra("name")!=null && it.getStringExtra("name")!="1"){
            activity.faceUpdateDevice.deviceName = it.getStringExtra("name")
            activity.update(activity.faceUpdateDevice, DeviceNameUpdate(this,it))
        }

    }
}
