package com.welverio.smartcampus.common.feature.classnotice.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

/**
 * visibleClassIds holds the class ids joined by commas. publishedTime is not sent by the server;
 * it is formatted from timeStamp after loading.
 */
data class ClassNotice(@SerializedName("aid") val id: Long,
                       @SerializedName("atitle") val title: String,
                       @SerializedName(value = "acontent", alternate = ["content"]) val content: String,
                       @SerializedName("imgs") val images: List<String>?,
                       @SerializedName("cids") val visibleClassIds: String?,
                       @SerializedName("time") val timeStamp: Long,
                       @SerializedName("headimg") val publisherAvatar: String?,
                       @SerializedName("tname") val publisherName: String,
                       var isRead: Int,
                       var readCount: Int,
                       val totalCount: Int,
                       var publishedTime: String,
                       val week: String) : MultiItem() {

    /**
     * Only the value 1 counts as read.
     */
    fun isRead() = isRead == 1

    fun setRead() {
        isRead = 1
    }
}
