package com.welverio.smartcampus.common.feature.homework.response

import com.google.gson.annotations.SerializedName

/**
 * 已提交的作业
 *
 * @property id 已提交作业 ID
 * @property classId 班级 ID
 * @property title 作业名称
 * @property content 作业内容
 * @property teacherName 作业老师
 * @property userId 当前班级中对应的老师用户 ID
 * @property week 作业所在周
 * @property finishedTime 学生作业提交时间
 * @property publishedTime 布置作业时间
 * @property isComment 是否批改
 * @property comment 批阅内容
 * @property images 图片
 */
data class SubmittedHomework(
    @SerializedName("tkid")
    val id: Long,

    @SerializedName("cid")
    val classId: Long,

    @SerializedName("tkname")
    val title: String,

    @SerializedName("stuContent")
    val content: String,

    @SerializedName(value = "tname", alternate = ["tuname"])
    val teacherName: String,

    @SerializedName("uid")
    val userId: Long,

    val week: String,

    @SerializedName("finishtime")
    val finishedTime: String,

    @SerializedName("time")
    val publishedTime: String,

    @SerializedName("isComtent")
    val isComment: Int,

    @SerializedName("tchContent")
    val comment: String? = null,

    @SerializedName("stuImgs")
    val images: List<String>? = null

) {
    /**
     * Only the exact value 1 counts as corrected; 0 or any other code reads as not corrected. The
     * value comes from the JSON key "isComtent", so that key must stay spelled as the server sends
     * it.
     */
    fun isCorrect() = isComment == 1
}
