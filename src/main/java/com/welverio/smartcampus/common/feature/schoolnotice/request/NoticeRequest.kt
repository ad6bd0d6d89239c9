/*
 * Wraps a single notice id, which Gson writes under the JSON key nid.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.request

import com.google.gson.annotations.SerializedName

data class NoticeRequest(@SerializedName("nid") val noticeId: Long)
