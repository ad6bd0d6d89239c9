package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 发布作业请求
 */
data class PublishHomeworkRequest(
    /** 班级ID列表 */
    @SerializedName("cids")
    val classIds: List<Long>,

    /** 作业内容 */
    val content: String,

    /** 科目ID */
    @SerializedName("subid")
    val subjectId: Long,

    /** 是否需要线上提交 */
    @SerializedName("isonline")
    val submitOnline: Int,

    /** 图片列表 */
    @SerializedName("photos")
    val images: List<String>?,

    /** 语音url */
    @SerializedName("voicepath")
    val voiceUrl: String? = null
)
