/*
 * Confirm action of the reset-network dialog: it starts Bluetooth with the device detail's QR code
 * and does nothing when the detail or the code is null.
 */
package com.obvetro.atendance

import com.wellarel.code.ui.IOSDialog

class ResetNetworkDialogConfirm(val itemClick: ResetNetworkItemClick) : (IOSDialog) -> Unit {

    override fun invoke(dialog: IOSDialog) {
        itemClick.activity.faceDeviceDetail?.qrCode?.let {
            itemClick.activity.bluetoothOpen(it)
        }
    }

}
