/*
 * Binds each comment of one dynamic into a row: hides or resets the left icon, builds a header
 * from the commenter's name and, when present, the replied-to name, then fills in the body text
 * and avatar. Each row is set from its CommentData alone.
 */
package com.welverio.smartcampus.apps.dynamic

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.DynamicRequest
import unnamed.loadAvatar

class CommentAdapter(
    layoutId: Int,
    list: MutableList<DynamicRequest.CommentData>,
    private val adapter: DynamicListAdapter,
    private val item: DynamicRequest.Dynamic,
    private val position: Int
) : BaseQuickAdapter<DynamicRequest.CommentData, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder, dataItem: DynamicRequest.CommentData) {
        // Runs on every bind, so a recycled row always gets the same ivLeft state no matter what
        // the previous row set.
        helper.setGone(R.id.ivLeft, false)
        // A non-null replyUserName gives a header like "A 回复 B" for userName A and replyUserName
        // B; null gives just "A".
        if (dataItem.replyUserName != null) {
            helper.setText(R.id.tv1, "${dataItem.userName} 回复 ${dataItem.replyUserName}")
        } else helper.setText(R.id.tv1, dataItem.userName)

        helper.setText(R.id.tv2, dataItem.commentBody)
        // The avatar is loaded from headimg through the loadAvatar extension on the row's iv1
        // ImageView.
        helper.itemView.findViewById<ImageView>(R.id.iv1).loadAvatar(dataItem.headimg)
    }
}
