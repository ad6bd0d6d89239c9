/*
 * Request body naming a class and a user type; Gson sends classId under cid and userType under
 * type instead of the property names.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class BindCardDetailListRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("type")
    val userType: Int,
)
