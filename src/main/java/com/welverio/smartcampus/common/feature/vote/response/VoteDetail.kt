/*
 * Holds the full detail of one poll from JSON: publisher, options, images, the read status of each
 * class and an expiry time. Every property is read-only, unlike Vote, so a change needs a copy.
 * The avatar, class list and images are nullable.
 */
package com.welverio.smartcampus.common.feature.vote.response

import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.schoolnotice.response.ReadClass
import com.google.gson.annotations.SerializedName

/**
 * 投票详情对象
 */
data class VoteDetail(
    @SerializedName("vid") val id: Long,
    @SerializedName("headUrl") val publisherAvatar: String?,        // 头像
    @SerializedName("tname") val publisherName: String,            //发布者名字
    @SerializedName("time") val publishedTime: String,            //发布时间
    @SerializedName("vname") val subject: String,     //主题
    @SerializedName("calssData") val classVoteStatus: List<ReadClass>?,        //班级已阅对象，可能是null
    @SerializedName("voteitem") val items: List<VoteItem>,            //投票选项
    @SerializedName("imgs") val images: List<String>?,        //主题图片
    @SerializedName("vcount") val count: Int,         //参与投票人数
    val status: Int,        //投票状态1已投票0未投票
    val type: Int,       //type 是否多选 0单选1多选
    @SerializedName("endtime") val expiredTime: String     //过期时间
) {
    companion object {
        /**
         * Builds a placeholder with id 0, blank strings, empty lists and zero for count, status
         * and type, so it reads as an unvoted single-choice poll with no options.
         */
        fun empty() = VoteDetail(
            0, String.empty(), String.empty(), String.empty(), String.empty(),
            emptyList(), emptyList(), emptyList(), 0, 0, 0, String.empty()
        )
    }
}
