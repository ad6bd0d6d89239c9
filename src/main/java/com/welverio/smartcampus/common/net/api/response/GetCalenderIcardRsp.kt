/*
 * Maps a JSON response onto a data class for Gson that holds a list of CalenderIcardInfo records
 * and four string fields.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * A missing or null calenderList key leaves the list null rather than empty, so callers must check
 * it before iterating.
 */
data class GetCalenderIcardRsp(
        @SerializedName("calenderList")
        var calenderList: List<CalenderIcardInfo>? = null,
        @SerializedName("checkName")
        var checkName: String? = null,
        @SerializedName("checkPeriod")
        var checkPeriod: String? = null,
        @SerializedName("gradeName")
        var gradeName: String? = null,
        @SerializedName("userName")
        var userName: String? = null
)
