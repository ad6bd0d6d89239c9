/*
 * Holds one line as Gson parses it from JSON: its colour strings, name and version, the cars
 * assigned to it, and its stops as a list of LineSite. Every field is nullable and defaults to
 * null, so keys missing from the response stay null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class LineTask(
    @SerializedName("lineCars")
    var lineCars: MutableList<LineCar>? = null,
    @SerializedName("lineColor")
    var lineColor: String? = null,
    @SerializedName("lineId")
    var lineId: Int? = null,
    @SerializedName("lineName")
    var lineName: String? = null,
    @SerializedName("lineVersion")
    var lineVersion: String? = null,
    @SerializedName("rotePlanning")
    var rotePlanning: String? = null,
    @SerializedName("schoolId")
    var schoolId: Int? = null,
    @SerializedName("sites")
    var sites: List<LineSite>? = null,
    @SerializedName("studentsCount")
    var studentsCount: Int? = null,
    @SerializedName("textColor")
    var textColor: String? = null
)
