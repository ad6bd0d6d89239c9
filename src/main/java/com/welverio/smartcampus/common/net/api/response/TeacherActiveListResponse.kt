/*
 * Gson reads TeacherActiveInfo entries from rowObj and the integer total from the same response.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class TeacherActiveListResponse(
    @SerializedName("rowObj")
    var rowObj: List<TeacherActiveInfo>,
    @SerializedName("total")
    var total: Int
)
