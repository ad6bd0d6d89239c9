/*
 * Applies a device edit only when the server accepts it.
 */
package com.obvetro.atendance

import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.FaceUpdateDevice

class UpdateResultHandler(private val tempModel: FaceUpdateDevice, private val host: DeviceDetailActivity, private val successBlock: () -> Unit) : Function1<ResultModel<String>, Unit> {
    override fun invoke(t: ResultModel<String>) {
        // Only code 200 counts as success. Anything else keeps the host's old model.
        if (t.responseCode == 200) {
            host.showToast("修改成功")
            // The model is replaced before `successBlock` runs, so the block sees the new
            // settings.
            host.faceUpdateDevice = tempModel
            successBlock()
        } else {
            host.showToast("修改失败")
        }
    }

}
