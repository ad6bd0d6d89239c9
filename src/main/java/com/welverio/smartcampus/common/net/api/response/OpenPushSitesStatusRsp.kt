/*
 * Gson decoding target whose siteStatus JSON object becomes a String-to-Long map; any absent key
 * leaves its field null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class OpenPushSitesStatusRsp(
    @SerializedName("lineId") var lineId: Int? = null,
    @SerializedName("siteStatus") var siteStatus: Map<String, Long>? = null,
    @SerializedName("taskId") var taskId: Int? = null
)
