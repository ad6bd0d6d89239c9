package com.welverio.smartcampus.common.feature.message.request

import com.google.gson.annotations.SerializedName

/**
 * 以短信邀请用户请求
 *
 * @property targetId 目标 id
 * @property phone 被邀请人的手机号
 * @property schoolId 学校 id
 * @property userType 用户类型
 */
data class SmsInviteRequest(
    /** 目标 id */
    @SerializedName("csid") val targetId: Long,
    /** 被邀请人的手机号 */
    val phone: String,
    /** 学校 id */
    @SerializedName("sid") val schoolId: Long,
    /** 用户类型 */
    @SerializedName("type") val userType: Int
)
