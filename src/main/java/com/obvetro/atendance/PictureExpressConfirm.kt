/*
 * Runs when the left button of the high-definition dialog is pressed: it sets picture mode 2 and
 * shows the label at once, then submits the update and sets the label again in its callback.
 */
package com.obvetro.atendance

import android.widget.TextView

import com.wellarel.code.ui.IOSDialog

class PictureExpressConfirm(val selected: PictureExpressSelected, val text: String) : (IOSDialog) -> Unit {
    override fun invoke(dialog:IOSDialog) {
        selected.activity.faceUpdateDevice.pictureExpressType = 2
        selected.activity.findViewById<TextView>(R.id.tv_picture_express_type).text =  text
        selected.activity.update(selected.activity.faceUpdateDevice){
            selected.activity.findViewById<TextView>(R.id.tv_picture_express_type).text =  text
        }

    }
}
