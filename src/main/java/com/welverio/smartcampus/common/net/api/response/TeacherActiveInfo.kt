/*
 * Gson maps a teacher's activation record from the JSON keys activeStatus, cardNo, userId and
 * userName.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class TeacherActiveInfo(
        @SerializedName("activeStatus")
        var activeStatus: Int,
        @SerializedName("cardNo")
        var cardNo: String,
        @SerializedName("userId")
        var userId: Int,
        @SerializedName("userName")
        var userName: String
)
