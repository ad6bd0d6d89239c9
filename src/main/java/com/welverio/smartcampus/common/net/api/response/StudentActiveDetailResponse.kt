/*
 * Pairs one UserActiveInfo with the list read from the JSON key childrenInfo; each is null when
 * its key is absent.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class StudentActiveDetailResponse(
        @SerializedName("childrenInfo")
        var childrenInfoList: List<UserActiveInfo>? = null,
        @SerializedName("userActiveInfo")
        var userActiveInfo: UserActiveInfo? = null
)
