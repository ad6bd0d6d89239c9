/*
 * Describes a paged request for one class's messages, along with the response shapes: ClassMsgInfo
 * holds one page of ClassMsg items and the total count. Each ClassMsg reports msgType as its list
 * item type, so a multi-type adapter can choose a layout, and decodes its JSON content string into
 * ContentData.
 */
package com.welverio.smartcampus.common.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class ClassMsgRequest(val currentPage: Int, val pageSize: Int, val receiverType: Int, val cid: Long) {

    data class ClassMsgInfo(val classMsgList: List<ClassMsg>, val totalCount: Int)

    data class ClassMsg(val id: Int, val sid: Int, val content: String?, val ctime: String, val url: String?, val msgType: Int) :
        MultiItemEntity {
        override fun getItemType() = msgType

        /**
         * Decoded again with the shared Gson instance on every read; null content yields null, and
         * malformed JSON makes fromJson throw.
         */
        val contentData: ContentData? get() = content?.let { GsonModule.gson.fromJson(it, ContentData::class.java) }
    }

    data class ContentData(
        val msgType: Int?,
        val date: String?,
        val title: String?,
        val body: String? = String.empty(),
        val notice: String?,
        val progress: Int?,
        val time: String?,
        @SerializedName("class")
        val className: String?,
        val state: String?,
        val tgid: Int?,
        val relation: String?,
        val score: Int?,
        val level: String?,
        val studentUid: Int?,
        val absenceTypeName: String?,
        val startTime: String?,
        val endTime: String?,
        val said: Int?
    )
}
