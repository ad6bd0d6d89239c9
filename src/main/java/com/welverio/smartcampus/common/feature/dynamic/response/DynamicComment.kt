/*
 * Represents one comment on a post, which may be a reply to another user. It passes 13 to the
 * MultiItem constructor, whereas ClassInfo and Dynamic use the no-argument form.
 */
package com.welverio.smartcampus.common.feature.dynamic.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

@SuppressWarnings("SpellCheckingInspection")
data class DynamicComment(
    /**
     * 评论内容
     */
    @SerializedName("commentBody")
    val content: String?,

    /**
     * 评论用户ID
     */
    val userId: Long,
    /**
     * 评论用户名称
     */
    @SerializedName("userName")
    val username: String,

    /**
     * 回复用户ID
     */
    val replyUserId: Long? = null,
    /**
     * 回复用户名称
     */
    @SerializedName("replyUserName")
    val replyUsername: String? = null,

    val floor: Int = 0

) : MultiItem(13) {

    companion object {
        @JvmStatic
        fun empty(): DynamicComment {
            return DynamicComment(content = String.empty(), userId = 0, username = String.empty())
        }
    }
}
