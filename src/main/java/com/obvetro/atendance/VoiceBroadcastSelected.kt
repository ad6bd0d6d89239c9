/*
 * Sets voice broadcast to 1 for the enable label and to 0 for any other label, then always submits
 * the update with a text callback.
 */
package com.obvetro.atendance

class VoiceBroadcastSelected(val activity: DeviceDetailActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        if(it.equals("开启")){
            activity.faceUpdateDevice.voiceBroadcast = 1
        }else{
            activity.faceUpdateDevice.voiceBroadcast = 0
        }
        activity.update(activity.faceUpdateDevice,VoiceBroadcastText(this,it))
    }
}
