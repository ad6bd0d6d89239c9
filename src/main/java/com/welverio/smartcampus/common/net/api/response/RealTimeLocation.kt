package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
data class RealTimeLocation(
    @SerializedName("taskId")
    var taskId: Int? = null,
    @SerializedName("order")
    var order: Int? = null,
    @SerializedName("trackPoint")
    var trackPoint: TrackPoint? = null
)
