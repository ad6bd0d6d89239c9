package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * description：年级
 */
data class SchoolGradelVo(@SerializedName("count") var count: Int? = null, @SerializedName("gid") var gid: Int? = null, @SerializedName("name") var name: String? = null)
