/*
 * Body for publishing a notice, where SerializedName maps each property to a short key and only
 * images may be null.
 */
package com.welverio.smartcampus.common.feature.classnotice.request

import com.google.gson.annotations.SerializedName

data class PublishNoticeRequest(
    @SerializedName("acontent")
    val content: String,
    @SerializedName("atitle")
    val title: String,
    /**
     * 发布可见班级
     */
    @SerializedName("cids")
    val classIds: List<Long>,
    /**
     * 图片
     */
    @SerializedName("imgs")
    val images: List<String>?
)
