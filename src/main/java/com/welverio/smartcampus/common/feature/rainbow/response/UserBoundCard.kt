/*
 * Gson-mapped record of one card bound in a class; its two methods turn the numeric codes into
 * Chinese display labels.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

/**
 * 用户绑卡（班级内，接口）
 */
data class UserBoundCard(
    @SerializedName("cardNo")
    val cardIsn: String, //卡号
    @SerializedName("icid")
    val cardId: Long, //icid
    @SerializedName("name")
    val username: String, //用户姓名
    @SerializedName("state")
    var cardStatus: Int, //卡状态，10正常   20挂失   30报失   40删除   50毕业   其他退学
    @SerializedName("title")
    val userType: Int //用户类别，0教师   1学生   其他家长
) {
    /**
     * Reads the mutable cardStatus on each call; any unlisted code, such as 0 or 60, yields 退学.
     */
    fun getCardStatusString(): String = when (cardStatus) {
        10 -> "正常"
        20 -> "挂失"
        30 -> "报失"
        40 -> "删除"
        50 -> "毕业"
        else -> "退学"
    }

    /**
     * Only 0 and 1 match, so 2 or -1 show 家长.
     */
    fun getUserTypeString(): String = when (userType) {
        0 -> "教师"
        1 -> "学生"
        else -> "家长"
    }
}
