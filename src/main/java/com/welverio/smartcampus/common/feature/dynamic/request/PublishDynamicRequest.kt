/*
 * Publishes one dynamic to several classes; Gson sends classIds, imageUrls and videoCoverUrl as
 * "cids", "imgs" and "videoImgs", and each media field may be null.
 */
package com.welverio.smartcampus.common.feature.dynamic.request

import com.google.gson.annotations.SerializedName

data class PublishDynamicRequest(
    @SerializedName(value = "cids")
    val classIds: List<String>,
    val content: String,
    val type: Int,
    @SerializedName(value = "imgs")
    val imageUrls: List<String>?,
    @SerializedName(value = "videoImgs")
    val videoCoverUrl: String?,
    val videoUrl: String?
)
