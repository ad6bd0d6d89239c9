/*
 * Pairs a subject id with its name under the Gson keys "subid" and "subject"; only the name is
 * mutable.
 */
package com.welverio.smartcampus.common.feature.homework.response

import com.google.gson.annotations.SerializedName

data class HomeworkSubject(
        @SerializedName("subid")
        val subjectId: Long,
        @SerializedName("subject")
        var subjectName: String
)
