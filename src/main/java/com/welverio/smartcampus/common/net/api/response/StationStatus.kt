/*
 * Status data that Gson parses from JSON, where siteStatus maps String keys to Long values and
 * every field may be null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class StationStatus(
        @SerializedName("siteStatus")
        var siteStatus: Map<String, Long>? = null,
        @SerializedName("lineId")
        var lineId: Int? = null,
        @SerializedName("taskId")
        var taskId: Int? = null
)
