/*
 * Shows a confirmation dialog on click, and its left button sends the parent delete request for
 * the item's commitId, bound to the fragment's lifecycle. On success the adapter reloads, and a
 * refresh event carrying the response data, stamped with the fragment's task id, is posted on the
 * default EventBus. On failure the error message is shown as a toast.
 */
package com.welverio.smartcampus.apps.classwork

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.ui.IOSDialog
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.event.RefreshHomeWorkEvnet
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import org.greenrobot.eventbus.EventBus

/**
 *
 * Asks for confirmation, then deletes the submitted work, reloads the list
 * and notifies listeners about the change.
 *
 */
internal class DeleteClickListener(
    private val runView: View,
    private val adapter: SubmitedClassWorkListAdapter,
    private val item: CommitDetail,
    private val vh: BaseViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = runView.context
        IOSDialog(context).apply {
            message = "确认删除？"
            // The request is sent only from the left button's handler, so nothing is deleted until
            // the user picks that button.
            leftClick = {
                GlobalApiHolder.newApi
                    .parentDeleteHomeWork(item.commitId)
                    .compose(adapter.fragment.applyLife())
                    .subscribe(SimpleSubscriber(runView.context, { model ->
                        adapter.startLoad()
                        // The task id is set before posting so receivers get it with the data;
                        // when data is null nothing is stamped and the event carries null.
                        model.data?.taskId = adapter.fragment.taskInfo?.taskId
                        EventBus.getDefault().post(RefreshHomeWorkEvnet(model.data))
                    }, {
                        adapter.fragment.showToast(it.message)
                    }))
            }
            show()
        }
    }
}
