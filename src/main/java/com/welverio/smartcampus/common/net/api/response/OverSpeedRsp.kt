/*
 * Carries speed, highSpeed, line and site names decoded by Gson; each nullable property stays null
 * when its key is absent.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * speed and highSpeed decode as Int, while percent, date and overTime arrive as unparsed strings.
 */
data class OverSpeedRsp(
    @SerializedName("atSiteName") var atSiteName: String? = null,
    @SerializedName("date") var date: String? = null,
    @SerializedName("driverName") var driverName: String? = null,
    @SerializedName("highSpeed") var highSpeed: Int? = null,
    @SerializedName("lineName") var lineName: String? = null,
    @SerializedName("lineType") var lineType: Int? = null,
    @SerializedName("nextSiteName") var nextSiteName: String? = null,
    @SerializedName("overTime") var overTime: String? = null,
    @SerializedName("percent") var percent: String? = null,
    @SerializedName("speed") var speed: Int? = null
)
