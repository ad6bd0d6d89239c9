/*
 * Callback run after an update that shows the chosen picture-mode label in the picture-mode view.
 */
package com.obvetro.atendance

import android.widget.TextView

class PictureExpressText(val selected: PictureExpressSelected, val text: String) : () ->Unit{
    override fun invoke() {
        selected.activity.findViewById<TextView>(R.id.tv_picture_express_type).text =  text
    }
}
