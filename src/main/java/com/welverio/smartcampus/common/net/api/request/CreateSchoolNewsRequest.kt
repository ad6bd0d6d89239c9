/*
 * Holds the fields for creating school news, all nullable and null by default.
 */
package com.welverio.smartcampus.common.net.api.request

import com.welverio.smartcampus.common.net.api.response.PublishContentVo
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CreateSchoolNewsRequest(
    @SerializedName("publishContentVoList") var publishContentVoList: List<PublishContentVo>? = null,
    @SerializedName("tids") var tids: ArrayList<String>? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("type") var type: Int? = null
)
