/*
 * Comment body for a dynamic; Gson sends content as "commentBody" and dynamicId as "did", which
 * may be left null.
 */
package com.welverio.smartcampus.common.feature.dynamic.request

import com.google.gson.annotations.SerializedName

data class CommentRequest(
    @SerializedName(value = "commentBody")
    val content: String,
    @SerializedName(value = "did")
    val dynamicId: Long? = null
)
