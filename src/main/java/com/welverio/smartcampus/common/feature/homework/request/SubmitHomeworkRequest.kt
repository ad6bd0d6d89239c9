/*
 * Holds one homework submission for Gson to serialize under the keys tkid, stuContent and stuImgs.
 */
package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

data class SubmitHomeworkRequest(
    @SerializedName("tkid")
    val homeworkId: Long,

    @SerializedName("stuContent")
    val content: String,

    @SerializedName("stuImgs")
    val images: List<String>? = null
)
