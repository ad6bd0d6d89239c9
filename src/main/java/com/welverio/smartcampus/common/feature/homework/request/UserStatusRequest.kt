/*
 * Identifies one homework within one class, serialized by Gson under the keys "cid" and "tkid".
 */
package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

data class UserStatusRequest(@SerializedName("cid")
                             val classId: Long,
                             @SerializedName("tkid")
                             val homeworkId: Long)
