/*
 * Holds one class-circle notification read by Gson. It records who commented or liked, when they
 * did it, the post and comment text, and a preview image or first comment to show.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so any key missing from the JSON stays null. The
 * JSON key "did" is read into the property id.
 */
data class ClassNewsPushResponse(
        /**
         * 评论内容
         */
        @SerializedName("commentContent")
        var commentContent: String? = null,
        /**
         * 评论或点赞时间
         */
        @SerializedName("createTime")
        var createTime: String? = null,
        /**
         * 班级圈内容
         */
        @SerializedName("dynamicContent")
        var dynamicContent: String? = null,
        /**
         * 消息展示的用户头像
         */
        @SerializedName("headimg")
        var headimg: String? = null,
        /**
         * 班级动态编号
         */
        @SerializedName("did")
        var id: Int? = null,
        /**
         * 类型0是点赞  1请求此条信息中存在图片，2请求图片+视频
         */
        @SerializedName("imgNum")
        var imgNum: Int? = null,
        /**
         * 首条评论或第一张图片展示
         */
        @SerializedName("imgUrl")
        var imgUrl: String? = null,
        /**
         * 消息展示的用户名
         */
        @SerializedName("name")
        var name: String? = null,
        /**
         * 行为类型2：班主任在班级圈进行评论；3：学生在班级圈进行评论；1：老师在班级圈进行点赞。
         */
        @SerializedName("type")
        var type: Int? = null
)
