/*
 * Tells the server to push the device's new firmware version, then shows the returned update
 * status on the version label. The request is built from `outer.data`: the fields of
 * `newDeviceVersion` plus the device `sn`. It is tied to the activity's lifecycle through
 * `applyLife()`. On success the label text is set from `updateStatus`, and any failure goes to
 * `VersionErrorToast`.
 */
package com.obvetro.atendance

import android.widget.TextView
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.getUpdateStatus
import com.wellarel.code.ui.DeviceUpdateDialog
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.DeviceVersion
import com.welverio.smartcampus.common.net.api.DeviceVersionNotifyReq
import com.welverio.smartcampus.common.net.api.GlobalApiHolder

internal class DeviceUpdateDialogHandler(private val outer: UpdateVersionDialogAction) : Function1<DeviceUpdateDialog, Unit> {
    /**
     * The dialog argument is not used. Only state reached through `outer` feeds the request.
     */
    override fun invoke(it: DeviceUpdateDialog) {
        // Each version field is null-safe, so a missing `newDeviceVersion` sends nulls rather than
        // throwing.
        GlobalApiHolder.faceApi.sendDeviceVersion(DeviceVersionNotifyReq(DeviceVersion(outer.data.newDeviceVersion?.description,
                outer.data.newDeviceVersion?.type?.toInt(), outer.data.newDeviceVersion?.versionNo,
                outer.data.newDeviceVersion?.versionUrl), outer.data.sn))
                .compose(outer.activity.applyLife())
                .subscribe(SimpleSubscriber(outer.activity, { model: ResultModel<getUpdateStatus> ->
                    val updateStatus = model.data?.updateStatus
                    // Clears any red dot left by an earlier failure before the new status is
                    // applied.
                    outer.activity.findViewById<TextView>(R.id.tv_new_version).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    // A status of null, 3 or any other unlisted value leaves the text as it was,
                    // with the drawable already cleared.
                    when (updateStatus) {
                        1 -> outer.activity.findViewById<TextView>(R.id.tv_new_version).text = "开始更新"
                        2 -> {
                            outer.activity.findViewById<TextView>(R.id.tv_new_version).text = "版本更新中"
                            // The label stops taking clicks while an update is running.
                            outer.activity.findViewById<TextView>(R.id.tv_new_version).isClickable = false
                        }

                        4 -> {
                            outer.activity.findViewById<TextView>(R.id.tv_new_version).text = "版本更新失败"
                            outer.activity.findViewById<TextView>(R.id.tv_new_version).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_red_dot, 0)
                        }
                        5 -> outer.activity.findViewById<TextView>(R.id.tv_new_version).text = "当前版本已是最新版本"
                    }
                }, VersionErrorToast))
    }

}
