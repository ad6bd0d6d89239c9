/*
 * Gson-mapped response that groups task entries under one taskDate string.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class GetTaskListRsp(
    @SerializedName("taskDate")
    var taskDate: String? = null,
    @SerializedName("taskInfos")
    var taskInfos: List<TaskInfo>? = null
)
