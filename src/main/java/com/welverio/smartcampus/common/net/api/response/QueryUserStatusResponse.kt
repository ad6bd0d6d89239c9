/*
 * Holds a list and one UserActiveInfo; the property names differ from the JSON keys, so the
 * annotations do the mapping.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class QueryUserStatusResponse(
    @SerializedName("childrenInfo")
    var childrenInfoList: List<UserActiveInfo>?=null,
    @SerializedName("userActiveInfo")
    var teacherInfo: UserActiveInfo?=null
)
