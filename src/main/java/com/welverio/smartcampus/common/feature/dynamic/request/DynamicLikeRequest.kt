/*
 * Like request that Gson sends with the dynamic's id as "did" and an integer type code.
 */
package com.welverio.smartcampus.common.feature.dynamic.request

import com.google.gson.annotations.SerializedName

data class DynamicLikeRequest(
    @SerializedName(value = "did")
    val dynamicId: Long?,
    val type: Int
)
