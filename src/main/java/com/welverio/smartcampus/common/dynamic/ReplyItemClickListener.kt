/*
 * Handles taps on a comment row inside a dynamic post. It opens the reply input addressed to that
 * comment's author and sends the reply through ReplySubmitListener.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.data.DynamicRequest

internal class ReplyItemClickListener(
    val anchorView: View,
    val rvAdapter: DynamicRvAdapter,
    val item: DynamicRequest.Dynamic,
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // If commentData or its entry is null, the tap is ignored.
        val data = item.commentData?.get(position)
        data?.let {
            rvAdapter.fragment.showReplay(view, "回复:${it.userName}")
            // The send handler replies to this comment: its author, id and user type.
            rvAdapter.fragment.replayFragment.onSend = ReplySubmitListener(it, this, view)
        }
    }
}
