/*
 * Callback run after an update that writes the slow door-close label into the door-close type
 * view.
 */
package com.obvetro.atendance

import android.widget.TextView

class DoorCloseTypeTextSlow(val selected: DoorCloseTypeSelected, val text: String) : () ->Unit{

    override fun invoke() {
        selected.activity.findViewById<TextView>(R.id.tv_door_close_type).text =  text
    }


}
