/*
 * Full homework response mapped by Gson, with the classes it is visible to and optional correction
 * text and image URLs. A companion factory supplies a filled-in placeholder when no real detail is
 * available.
 */
package com.welverio.smartcampus.common.feature.homework.response

import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.schoolnotice.response.ReadClass
import com.google.gson.annotations.SerializedName

data class HomeworkDetail(
        @SerializedName("subname")
        val title: String,
        @SerializedName("tcontent")
        val content: String,
        @SerializedName("createtime")
        val publishedTime: String,
        @SerializedName("tname")
        val teacherName: String,
        @SerializedName("isonline")
        val submitOnline: Int,
        val week: String,
        @SerializedName("tchContent")
        val correction: String?,
        @SerializedName("cidList")
        val visibleClasses: List<ReadClass>,
        @SerializedName("imgs")
        val images: List<String>?
) {
    /**
     * True only when submitOnline is exactly 1; the placeholder from error() uses 0 and so returns
     * false.
     */
    fun shouldSubmit(): Boolean = submitOnline == 1

    companion object {
        /**
         * Builds a placeholder with empty strings and empty lists. correction and images are
         * nullable in the model, but here they get non-null empty values, so code reading this
         * instance never sees null in them.
         */
        fun error(): HomeworkDetail {
            return HomeworkDetail(
                    title = String.empty(),
                    content = String.empty(),
                    publishedTime = String.empty(),
                    teacherName = String.empty(),
                    submitOnline = 0,
                    week = String.empty(),
                    correction = String.empty(),
                    visibleClasses = emptyList(),
                    images = emptyList()
            )
        }
    }
}
