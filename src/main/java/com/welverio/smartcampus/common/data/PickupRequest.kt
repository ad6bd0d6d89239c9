/*
 * Holds a uid, which Gson writes under the JSON key studentId, plus isTempGuarder, defaulting to
 * 0, and a nested record type.
 */
package com.welverio.smartcampus.common.data

import com.google.gson.annotations.SerializedName

data class PickupRequest(
    @SerializedName("studentId")
    val uid: Int,
    val isTempGuarder: Int = 0,
) {
    /**
     * Ten of its fields are nullable; only uid, relation, studentId and isTempGuarder are
     * non-null.
     */
    data class PickupInfo(
        val id: Int?,
        val uid: Int,
        val sid: Int?,
        val relation: String,
        val studentId: Int,
        val state: Int?,
        val ctime: String?,
        val day: Int?,
        val operable: Int?,
        val activeFlag: Int?,
        val activeTime: String?,
        val cardNo: String?,
        val faceUrl: String?,
        val isTempGuarder: Int,
    )
}
