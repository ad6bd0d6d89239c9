/*
 * Maps a volume label to a code (loud 1, standard 2, quiet 3), stores it on the shared update
 * object and submits it with a matching text callback; an unknown label changes nothing.
 */
package com.obvetro.atendance

class VolumeTypeSelected(val activity: DeviceDetailActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        if(it.equals("响亮模式" )) {
            activity.faceUpdateDevice.volumeType = 1
            activity.update(activity.faceUpdateDevice, VolumeTypeTextBright(this,it))
        }else if(it.equals("标准模式")){
            activity.faceUpdateDevice.volumeType = 2
            activity.update(activity.faceUpdateDevice, VolumeTypeTextStandard(this,it))
        }else if(it.equals("安静模式")){
            activity.faceUpdateDevice.volumeType = 3
            activity.update(activity.faceUpdateDevice, VolumeTypeTextQuiet(this,it))
        }

    }


}
