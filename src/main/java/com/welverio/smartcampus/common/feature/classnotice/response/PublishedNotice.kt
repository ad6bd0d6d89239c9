package com.welverio.smartcampus.common.feature.classnotice.response

import com.google.gson.annotations.SerializedName

/**
 * A notice from the user's own published list, where the visible class ids come as a list.
 */
data class PublishedNotice(@SerializedName("aid") val id: Long,
                           @SerializedName("atitle") val title: String,
                           @SerializedName(value = "acontent", alternate = ["content"]) val content: String,
                           @SerializedName("imgs") val images: List<String>?,
                           @SerializedName("cids") val visibleClassIds: List<String>?,
                           @SerializedName("time") val timeStamp: Long,
                           @SerializedName("headimg") val publisherAvatar: String?,
                           @SerializedName("tname") val publisherName: String)
