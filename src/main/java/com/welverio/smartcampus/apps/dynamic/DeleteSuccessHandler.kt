/*
 * Success callback for the delete request. It shows a centred custom toast, marks the host
 * activity's result as OK, turns on the refresh indicator and reloads the list through startLoad.
 */
package com.welverio.smartcampus.apps.dynamic

import android.app.Activity
import android.view.Gravity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import kotlin.jvm.internal.Lambda

internal class DeleteSuccessHandler(private val confirm: DeleteConfirmAction) :
    Lambda<Unit>(1), (ResultModel<Any>) -> Unit {
    override fun invoke(model: ResultModel<Any>) {
        // The inflated layout_toast_delete view is shown at Gravity.CENTER, with 0 passed as the
        // second argument.
        ToastUtils.showCustomToast(
            confirm.menu.adapter.activity!!.layoutInflater.inflate(R.layout.layout_toast_delete, null),
            0,
            Gravity.CENTER
        )
        // RESULT_OK is set only after a successful delete, so whatever started this activity can
        // tell that the list changed.
        confirm.menu.adapter.activity?.setResult(Activity.RESULT_OK)
        // The indicator is set before startLoad, so the spinner shows while the list reloads.
        confirm.menu.adapter.fragment.srl.isRefreshing = true
        confirm.menu.adapter.startLoad()
    }

}
