/*
 * Splits a notice's readers into ReadUser lists, read from rcData and unread from unrcData.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.response

import com.welverio.smartcampus.common.feature.classnotice.response.ReadUser
import com.google.gson.annotations.SerializedName

data class NoticeReadStatus(
        @SerializedName("rcData") val statusRead: List<ReadUser>?,
        @SerializedName("unrcData") val statusUnRead: List<ReadUser>?) {
    companion object {
        /**
         * Builds the instance with both lists null, so callers must null-check each list before
         * use.
         */
        fun error() = NoticeReadStatus(null, null)
    }
}
