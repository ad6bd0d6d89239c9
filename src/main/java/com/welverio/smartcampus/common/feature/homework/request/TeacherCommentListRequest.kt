/*
 * Request body for a teacher comment list: a class id, a homework id and two integer flags, which
 * Gson serializes under short JSON keys.
 */
package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

data class TeacherCommentListRequest(
        @SerializedName("cid")
        val classId: Long,
        @SerializedName("tkid")
        val homeworkId: Long,
        @SerializedName("issub")
        val status: Int,
        @SerializedName("isonline")
        val submitOnline: Int
)
