/*
 * Holds one poll from the server, with its JSON keys mapped to readable property names, and
 * extends MultiItem so it can sit in a multi-layout list. Status, count, publishedTime and week
 * are mutable so an entry can be updated in place. A status of 1 means voted, and a type of 0
 * means single choice.
 */
package com.welverio.smartcampus.common.feature.vote.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

/**
 * 投票对象
 * 多布局基类-MultiItem
 */
data class Vote(
    @SerializedName("vid") val id: Long,           //投票id
    @SerializedName("tname") val publisherName: String,        //发布人
    @SerializedName("headUrl") val publisherAvatar: String,        //头像
    @SerializedName("time") var publishedTime: String,        //发布时间
    @SerializedName("vname") val subject: String,      //主题
    @SerializedName("cname") val classesNames: List<String>?,       //班级名称
    @SerializedName("voteitem") val items: List<VoteItem>,  //投票选项
    @SerializedName("imgs") val images: List<String>?,       //图片
    @SerializedName("vcount") var count: Int,         //参与人数
    val type: Int,          //类型0单选1多选
    var status: Int,        //状态0未投票1已投票
    var week: String? = null        //星期几
) : MultiItem() {

    /**
     * 标记为已投票
     */
    fun setVoted() {
        // Only the status is changed here; the participant count stays as it was.
        this.status = 1
    }

    /**
     * Any status other than 1, including 0 or an unknown value, reads as not voted.
     */
    fun isVoted() = status == 1

    /**
     * 是否单选
     */
    fun singleChoose() = type == 0

}
