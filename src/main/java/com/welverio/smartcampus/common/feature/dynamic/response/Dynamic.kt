/*
 * Models one feed post as Gson deserializes it, with its media, its comment and like lists, its
 * like state and its publisher details. mediaType and likeFlag arrive as raw integers, and the
 * helper methods turn them into booleans so callers need not compare against 0 and 1. The var
 * properties can be changed in place after loading, for example when the user likes a post.
 */
package com.welverio.smartcampus.common.feature.dynamic.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

@SuppressWarnings("SpellCheckingInspection")
data class Dynamic(
    /**
     * 动态ID
     */
    @SerializedName("did")
    val id: Long,
    /**
     * 媒体类型（0-图片，1-视频）
     */
    @SerializedName("type")
    val mediaType: Int,
    /**
     * 内容
     */
    @SerializedName("dcontent")
    val content: String,

    /**
     * 视频封面
     */
    @SerializedName("coverurl")
    val videoCoverUrl: String?,
    /**
     * 媒体资源
     */
    @SerializedName("imgs")
    val mediaUrls: String?,

    /**
     * 评论
     */
    @SerializedName("commentData")
    var comments: List<DynamicComment>?,

    /**
     * 点赞
     */
    @SerializedName("likeData")
    var likes: List<DynamicLike>?,

    /**
     * 点赞数量
     */
    @SerializedName("likecount")
    var likeCount: Int,
    /**
     * 点赞标识（0-未点赞，1-已点赞）
     */
    @SerializedName("likeflg")
    var likeFlag: Int,

    /**
     * 发布者ID
     */
    @SerializedName("tid")
    val publisherId: Long,
    /**
     * 发布者头像
     */
    @SerializedName("headimg")
    val publisherAvatar: String?,

    /**
     * 发布者昵称
     */
    @SerializedName("tname")
    val publisherName: String,

    /**
     * 班级
     */
    @SerializedName("cname")
    val classNames: String,

    /**
     * 创建时间
     */
    @SerializedName("createtime")
    val createTime: String?,

    var week: String? = null,
    var images: List<String>? = null
) : MultiItem() {

    /**
     * Any likeFlag other than 1 counts as not liked.
     */
    fun isLike() = likeFlag == 1

    /**
     * A mediaType outside 0 and 1 makes both isImageType and isVideoType return false.
     */
    fun isImageType() = mediaType == 0

    fun isVideoType() = mediaType == 1

    /**
     * Only likeFlag changes here; likeCount and likes stay as they are, so a caller toggling a
     * like updates those itself.
     */
    fun setLike(like: Boolean) {
        likeFlag = if (like) 1 else 0
    }
}
