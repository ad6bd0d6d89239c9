/*
 * Single-id body in which the nullable id is serialized under aid.
 */
package com.welverio.smartcampus.common.feature.classnotice.request

import com.google.gson.annotations.SerializedName

data class ClassNoticeRequest(
    @SerializedName("aid")
    val id: Long?
)
