/*
 * Gson-mapped request for saving a temporary user; all seven fields are nullable and default to
 * null, so a no-argument constructor exists and callers set only what they need.
 */
package com.welverio.smartcampus.common.net.api

import com.google.gson.annotations.SerializedName

data class SaveTempUserReq (
    @SerializedName("expiredTime")var expiredTime: String?= null,
    @SerializedName("faceFeature")var faceFeature: String? = null,
    @SerializedName("faceUrl")var faceUrl: String? = null ,
    @SerializedName("phoneKey")var phoneKey: String? = null,
    @SerializedName("relation")var relation: String? = null,
    @SerializedName("studentUid")var studentUid: Int? = null,
    @SerializedName("uid")var uid: Int? = null
)
