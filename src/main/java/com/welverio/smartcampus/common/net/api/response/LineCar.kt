/*
 * Gson decodes one JSON object into this holder, each key matching its property name; trackPoints
 * holds a list of TrackPoint.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var defaulting to null, so keys missing from the JSON leave it at
 * null.
 */
data class LineCar(
    @SerializedName("departTime")
    var departTime: String? = null,
    @SerializedName("licensePlate")
    var licensePlate: String? = null,
    @SerializedName("lineType")
    var lineType: Int? = null,
    @SerializedName("taskId")
    var taskId: Int? = null,
    @SerializedName("taskStatus")
    var taskStatus: Int? = null,
    @SerializedName("teacherName")
    var teacherName: String? = null,
    @SerializedName("teacherPhone")
    var teacherPhone: String? = null,
    @SerializedName("trackPoints")
    var trackPoints: List<TrackPoint>? = null
)
