/*
 * Gson request body that pairs a parent id and a student id with a relation, using short JSON
 * keys.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class AddChildRequest(
    @SerializedName("cpid")
    val parentId: Long,
    @SerializedName("csid")
    val studentId: Long,
    val relation: String
)
