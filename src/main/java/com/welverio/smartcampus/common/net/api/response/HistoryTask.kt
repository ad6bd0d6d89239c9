/*
 * Gson-mapped record of one history task, keyed by the JSON names id, isDone, lineName and
 * lineType, all nullable.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class HistoryTask(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("isDone")
    var isDone: Int? = null,
    @SerializedName("lineName")
    var lineName: String? = null,
    @SerializedName("lineType")
    var lineType: Int? = null
)
