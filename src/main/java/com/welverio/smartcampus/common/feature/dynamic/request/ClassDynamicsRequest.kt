/*
 * Paged request for one class's dynamics; Gson sends classId as "cid", and the defaults ask for
 * page 0 with 20 items.
 */
package com.welverio.smartcampus.common.feature.dynamic.request

import com.google.gson.annotations.SerializedName

data class ClassDynamicsRequest(
    @SerializedName(value = "cid")
    val classId: Long,
    val page: Int = 0,
    val pageSize: Int = 20
)
