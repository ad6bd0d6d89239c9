/*
 * Request item for a batch card binding: Gson sends userId under the JSON key tuid, while count
 * and type keep their names.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class BatchBandCard(
    val count: Int,
    @SerializedName("tuid")
    val userId: Long,
    val type: Int,
)
