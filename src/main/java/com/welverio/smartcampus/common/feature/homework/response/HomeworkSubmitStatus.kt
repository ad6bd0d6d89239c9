/*
 * Splits the students of one homework into two lists by submission, read from "rcData" and
 * "unrcData"; either list may be null.
 */
package com.welverio.smartcampus.common.feature.homework.response

import com.google.gson.annotations.SerializedName

data class HomeworkSubmitStatus(
        @SerializedName("rcData")
        val submitUsers: List<SimpleStudent>?,
        @SerializedName("unrcData")
        val unsubmitUsers: List<SimpleStudent>?
)
