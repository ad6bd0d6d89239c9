/*
 * Holds one school notice as Gson decodes it, mapping the short JSON keys onto readable property
 * names, and offers a filler instance for failure paths.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class SchoolNoticeDetail(
        @SerializedName("classData")
        var readClasses: MutableList<ReadClass>?,
        @SerializedName("teaData")
        val teacherStatus: List<SimpleReadStatus>?,
        @SerializedName("imgs")
        val images: List<String>?,
        @SerializedName("nid")
        val noticeId: Long,
        val title: String,
        val content: String,
        val time: Long,
        @SerializedName("tname")
        val teacherName: String
        ){
    companion object {
        /**
         * Builds a placeholder with a zero id and time and empty lists; readClasses gets a fresh
         * ArrayList so callers can still add to it.
         */
        fun error() = SchoolNoticeDetail(ArrayList(), emptyList(), emptyList(), 0L, String.empty(), String.empty(), 0L, String.empty())
    }
}
