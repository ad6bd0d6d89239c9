/*
 * Gson reads cid and cname into classId and className.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class SimpleClass(
    @SerializedName("cid") val classId: Long,
    @SerializedName("cname") val className: String
) {
    companion object {
        /**
         * Fallback instance with id zero, built without JSON.
         */
        fun error() = SimpleClass(0, String.empty())
    }
}
