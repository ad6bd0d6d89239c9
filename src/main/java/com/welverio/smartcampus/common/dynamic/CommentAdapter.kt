/*
 * Binds each comment of a post into a list row, showing the author, the comment body and the
 * commenter's avatar loaded from headimg.
 */
package com.welverio.smartcampus.common.dynamic

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.data.DynamicRequest

class CommentAdapter(
    id: Int,
    list: List<DynamicRequest.CommentData>?,
    private val outer: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : BaseQuickAdapter<DynamicRequest.CommentData, BaseViewHolder>(id, list) {
    override fun convert(helper: BaseViewHolder, item: DynamicRequest.CommentData) {
        // The left icon is hidden for every row.
        helper.setGone(R.id.ivLeft, true)
        // A reply label needs both a replied-to name and a positive parentId, so a comment with
        // parentId 0 shows only its author even when replyUserName is set.
        if (item.replyUserName != null && item.parentId > 0) {
            helper.setText(R.id.tvRight, item.userName + " 回复 " + item.replyUserName)
        } else {
            helper.setText(R.id.tvRight, item.userName)
        }
        helper.setText(R.id.tvLeft, item.commentBody)
        // iv1 is looked up through the common module's R, not the app R used above.
        val ivLeft = helper.itemView.findViewById<ImageView>(com.welverio.smartcampus.common.R.id.iv1)
        ivLeft.adultAvatar(item.headimg)
    }
}
