/*
 * Version record with description, type, number and URL; each SerializedName keeps its JSON key
 * fixed even if the Kotlin property is renamed.
 */
package com.welverio.smartcampus.common.net.api

import com.google.gson.annotations.SerializedName

data class AppDeviceVersion(
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("versionNo")
    var versionNo: String? = null,
    @SerializedName("versionUrl")
    var versionUrl: String? = null
)
