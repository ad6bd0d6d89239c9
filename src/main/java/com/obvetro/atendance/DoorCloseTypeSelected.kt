/*
 * Maps a chosen door-close label to a code (fast 1, normal 2, slow 3), stores it on the shared
 * update object and submits it with a matching text callback.
 */
package com.obvetro.atendance

class DoorCloseTypeSelected(val activity: DeviceDetailActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        if(it.equals("快速模式")) {
            activity.faceUpdateDevice.doorCloseType = 1
            activity.update(activity.faceUpdateDevice, DoorCloseTypeTextFast(this,it))
        }
        if(it.equals("正常模式")) {
            activity.faceUpdateDevice.doorCloseType = 2
            activity.update(activity.faceUpdateDevice, DoorCloseTypeTextNormal(this,it))
        }

        // A label that matches none of the three checks leaves the code unchanged and sends no
        // update.
        if(it.equals("慢速模式")) {
            activity.faceUpdateDevice.doorCloseType = 3
            activity.update(activity.faceUpdateDevice, DoorCloseTypeTextSlow(this,it))
        }
    }
}
