/*
 * Runs after a post is deleted: it shows a custom toast in the centre, marks the owning activity's
 * result as RESULT_OK, and reloads the list with the refresh spinner shown. The model it receives
 * is not read.
 */
package com.welverio.smartcampus.common.dynamic

import android.app.Activity
import android.view.Gravity
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.common.data.DynamicRequest

internal class DynamicDeleteCallback(private val owner: LoadMoreRVAdapter<DynamicRequest.Dynamic, BaseViewHolder>) :
    (ResultModel<Any>) -> Unit {

    override fun invoke(model: ResultModel<Any>) {
        // Requires the adapter to have an activity here; the later call uses a safe call instead.
        val view: View = owner.activity!!.layoutInflater
            .inflate(R.layout.layout_toast_delete, null)
        ToastUtils.showCustomToast(view, 0, Gravity.CENTER)
        owner.activity?.setResult(Activity.RESULT_OK)
        owner.srl?.isRefreshing = true
        owner.startLoad()
    }
}
