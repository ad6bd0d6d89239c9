/*
 * Handles a click on a list item, and only index 0 responds, opening a reset-network dialog whose
 * message includes the current online-state text; confirming the dialog runs
 * ResetNetworkDialogConfirm.
 */
package com.obvetro.atendance

import android.view.View
import android.widget.TextView

import com.wellarel.code.ui.IOSDialogBuilder

class ResetNetworkItemClick(val activity: DeviceDetailActivity) : (View,Int) ->Unit {
    override fun invoke(view: View, index: Int) {
        if(index == 0){
            IOSDialogBuilder(activity)
                .title("重置网络")
                    .message("设备当前已" + activity.findViewById<TextView>(R.id.tv_online_state).text + "，确认要修改设备网络？")
                .leftClick(ResetNetworkDialogConfirm(this)).create().show()
        }
    }
}
