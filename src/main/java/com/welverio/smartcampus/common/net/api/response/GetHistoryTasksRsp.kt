/*
 * Gson fills date and tasks from the JSON keys of those names, and both stay null when absent.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class GetHistoryTasksRsp(
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("tasks")
    var tasks: List<HistoryTask>? = null
)
