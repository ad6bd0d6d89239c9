/*
 * Holds a new notice's title, content and type. Gson writes images as imgs and teacherIds as tids,
 * and either list may be null.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.request

import com.google.gson.annotations.SerializedName

data class PublishNoticeRequest(
        val title: String,
        val content: String,
        val type: Int,
        @SerializedName("imgs")
        val images: List<String>?,
        @SerializedName("tids")
        val teacherIds: List<Long>?)
