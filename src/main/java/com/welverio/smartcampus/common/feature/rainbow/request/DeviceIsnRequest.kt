/*
 * Request body holding one device serial, which Gson writes under the JSON key sn.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class DeviceIsnRequest(
    @SerializedName("sn")
    val deviceIsn: String,
)
