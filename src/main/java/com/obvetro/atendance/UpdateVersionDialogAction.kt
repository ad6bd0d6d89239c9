/*
 * Callback that, when invoked, builds and shows a new update-confirmation dialog on the activity,
 * whose left button runs DeviceUpdateDialogHandler with this action.
 */
package com.obvetro.atendance

import com.wellarel.code.network.response.FaceDeviceDetail
import com.wellarel.code.ui.DeviceUpdateDialog
import com.wellarel.code.ui.DeviceUpdateDialogBuilder

internal class UpdateVersionDialogAction(val activity: DeviceDetailActivity, val data: FaceDeviceDetail) : Function1<DeviceUpdateDialog, Unit> {

    override fun invoke(it: DeviceUpdateDialog) {
        DeviceUpdateDialogBuilder(activity)
                .title("发现新版本")
                .message("设备更新版本时，会停止工作1～2分钟，确定更新设备端版本吗？")
                .leftText("立即更新").leftClick(DeviceUpdateDialogHandler(this))
                .create().show()
    }

}
