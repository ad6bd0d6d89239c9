/*
 * Models one notice entry parsed from JSON, with publisher details, optional images, time and read
 * counts. It extends MultiItem. Its read state is the Int flag isRead, the only mutable property.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class SchoolNotice(val content: String,
                        @SerializedName("headimg") val avatarUrl: String?,
                        @SerializedName("name") val publisherName: String,
                        @SerializedName("imgs") val images: List<String>?,
                        var isRead: Int,
                        @SerializedName("nid") val id: Long,
                        val readCount: Int,
                        val time: String,
                        val title: String,
                        val totalCount: Int,
                        val week: String): MultiItem() {

    /**
     * Only the value 1 counts as read, so 0 or any other number reads as false.
     */
    fun isRead() = isRead == 1

    /**
     * Changes this instance in place, and because isRead is a constructor property, equals and
     * hashCode change with it.
     */
    fun setRead() {
        isRead = 1
    }
}
