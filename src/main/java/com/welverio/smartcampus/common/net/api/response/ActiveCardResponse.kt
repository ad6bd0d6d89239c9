/*
 * Gson reads the JSON key "hasFace" into one Boolean property.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class ActiveCardResponse(
    @SerializedName("hasFace")
    var hasFace: Boolean,
)
