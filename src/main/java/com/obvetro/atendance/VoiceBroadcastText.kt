/*
 * Callback run after an update that writes the chosen voice-broadcast label into its view.
 */
package com.obvetro.atendance

import android.widget.TextView

class VoiceBroadcastText(val selected: VoiceBroadcastSelected, val text: String) : () ->Unit{

    override fun invoke() {
        selected.activity.findViewById<TextView>(R.id.tv_voice_broadcast).text =  text
    }
}
