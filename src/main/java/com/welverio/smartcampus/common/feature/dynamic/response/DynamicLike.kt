/*
 * Records one like on a post. Unlike the other response types it does not extend MultiItem, and
 * createTime defaults to String.empty() when omitted.
 */
package com.welverio.smartcampus.common.feature.dynamic.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

@SuppressWarnings("SpellCheckingInspection")
data class DynamicLike(
    /**
     * 用户ID
     */
    val userId: Long,
    /**
     * 用户名
     */
    @SerializedName("userName")
    val username: String?,

    /**
     * 点赞时间
     */
    val createTime: String = String.empty()
)
