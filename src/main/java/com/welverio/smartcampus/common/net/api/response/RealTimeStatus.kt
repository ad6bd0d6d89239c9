package com.welverio.smartcampus.common.net.api.response

/**
 * Both fields default to null, so a key missing from the JSON leaves that field null.
 */
data class RealTimeStatus(
    var taskId: Int? = null,
    var taskStatus: Int? = null
)
