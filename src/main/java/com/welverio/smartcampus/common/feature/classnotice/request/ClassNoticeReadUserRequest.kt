/*
 * Body for the read-status query, where Gson writes classId as cid and noticeId as aid.
 */
package com.welverio.smartcampus.common.feature.classnotice.request

import com.google.gson.annotations.SerializedName

data class ClassNoticeReadUserRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("aid")
    val noticeId: Long,

    val isRead: Int
)
