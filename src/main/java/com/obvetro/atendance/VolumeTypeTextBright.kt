/*
 * Callback run after an update that writes the loud volume label into the volume type view.
 */
package com.obvetro.atendance

import android.widget.TextView

class VolumeTypeTextBright(val selected: VolumeTypeSelected, val text: String) : () ->Unit{

    override fun invoke() {
        selected.activity.findViewById<TextView>(R.id.tv_volume_type).text =  text
    }


}
