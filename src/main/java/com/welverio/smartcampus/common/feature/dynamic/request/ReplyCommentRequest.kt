/*
 * Reply on a dynamic where every field may be null; Gson sends the fields as "did", "replyComment"
 * and "tuid".
 */
package com.welverio.smartcampus.common.feature.dynamic.request

import com.google.gson.annotations.SerializedName

data class ReplyCommentRequest(
    @SerializedName(value = "did")
    val dynamicId: Long?,
    @SerializedName(value = "replyComment")
    val content: String?,
    @SerializedName(value = "tuid")
    val userId: Long?
)
