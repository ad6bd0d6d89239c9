/*
 * Holds task submission data mapped by Gson from JSON keys: a CommitDetail list, a committed flag
 * defaulting to false, and a StudentInfo list.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class TaskCommitDetail(
        @SerializedName("commitDetail")
        var commitDetail: MutableList<CommitDetail>? = null,
        @SerializedName("committed")
        var committed: Boolean? = false,
        @SerializedName("unCommitStudents")
        var unCommitStudents: MutableList<StudentInfo>? = null
)
