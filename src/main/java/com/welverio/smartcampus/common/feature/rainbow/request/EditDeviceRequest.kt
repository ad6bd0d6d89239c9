package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

/**
 * Desc:编辑设备请求
 */
data class EditDeviceRequest(
    @SerializedName("compress")
    val imageQuality: Int,
    @SerializedName("ontime")
    val bootTime: String?,
    @SerializedName("offtime")
    val shutdownTime: String?,
    @SerializedName("opentime")
    val motorResumeTime: Int,
    @SerializedName("sn")
    val deviceIsn: String,
    @SerializedName("switchs")
    val voiceStatus: Int,
    val volume: Int,
    @SerializedName("snname")
    val deviceName: String
)
