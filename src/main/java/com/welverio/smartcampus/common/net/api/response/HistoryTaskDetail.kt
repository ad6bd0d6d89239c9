/*
 * Carries one record decoded from JSON by Gson, each @SerializedName key equal to its property
 * name; values are stored as sent, with no checks or conversion, and cost stays a string.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and keys absent from the JSON
 * stay null.
 */
data class HistoryTaskDetail(
    @SerializedName("abnormalStudents")
    var abnormalStudents: List<LineSite>? = null,
    @SerializedName("aboardStudents")
    var aboardStudents: List<LineSite>? = null,
    @SerializedName("beginTime")
    var beginTime: String? = null,
    @SerializedName("cost")
    var cost: String? = null,
    @SerializedName("driverName")
    var driverName: String? = null,
    @SerializedName("isDone")
    var isDone: Int? = null,
    @SerializedName("licensePlate")
    var licensePlate: String? = null,
    @SerializedName("lineName")
    var lineName: String? = null,
    @SerializedName("lineType")
    var lineType: Int? = null,
    @SerializedName("notAboardStudents")
    var notAboardStudents: List<LineSite>? = null,
    @SerializedName("overspeedNum")
    var overspeedNum: Int? = null,
    @SerializedName("taskId")
    var taskId: Int? = null,
    @SerializedName("teacherName")
    var teacherName: String? = null,
    @SerializedName("quitSiteName")
    var quitSiteName: String? = null
)
