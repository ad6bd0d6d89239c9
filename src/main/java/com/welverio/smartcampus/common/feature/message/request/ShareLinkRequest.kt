package com.welverio.smartcampus.common.feature.message.request

import com.google.gson.annotations.SerializedName

/**
 * 获取分享邀请链接请求
 *
 * @property targetId 目标 id
 * @property userType 用户类型
 */
data class ShareLinkRequest(
    /** 目标 id */
    @SerializedName("csid") val targetId: Long,
    /** 用户类型 */
    @SerializedName("type") val userType: Int
)
