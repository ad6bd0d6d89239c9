/*
 * Carries four integer counts in pairs, teacherTotalNum with teacherUnNum and userTotalNum with
 * userUnNum, each read by Gson from a key of the same name.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class QuerySchoolActiveInfoResponse(
    @SerializedName("teacherTotalNum")
    var teacherTotalNum: Int,
    @SerializedName("teacherUnNum")
    var teacherUnNum: Int,
    @SerializedName("userTotalNum")
    var userTotalNum: Int,
    @SerializedName("userUnNum")
    var userUnNum: Int
)
