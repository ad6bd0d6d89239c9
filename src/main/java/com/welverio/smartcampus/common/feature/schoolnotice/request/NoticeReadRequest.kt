/*
 * Pairs an optional class id with a notice id, which Gson writes as cid and nid.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.request

import com.google.gson.annotations.SerializedName

data class NoticeReadRequest(@SerializedName("cid") val classId: Long?,
                             @SerializedName("nid") val noticeId: Long)
