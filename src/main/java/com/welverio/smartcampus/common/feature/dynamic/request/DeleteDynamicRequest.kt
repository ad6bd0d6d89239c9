/*
 * Names the dynamic to delete, which Gson sends as "did"; if no id is given, it is 0.
 */
package com.welverio.smartcampus.common.feature.dynamic.request

import com.google.gson.annotations.SerializedName

data class DeleteDynamicRequest(
    @SerializedName(value = "did")
    val dynamicId: Long? = 0
)
