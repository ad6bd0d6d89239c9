/*
 * Request body pairing a device serial with a device name, which Gson serializes under the keys sn
 * and snname.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class DeviceRequest(
    @SerializedName("sn")
    val deviceIsn: String,
    @SerializedName("snname")
    val deviceName: String,
)
