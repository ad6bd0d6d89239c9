/*
 * Paged card list query where cardStatus is serialized as type, while page and pageSize keep their
 * names.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class CardListRequest(
    @SerializedName("type")
    val cardStatus: Int,
    val page: Int,
    val pageSize: Int,
)
