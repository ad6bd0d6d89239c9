/*
 * Defines the JSON body for creating a global period. Gson writes each property under its
 * annotated key.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin names differ from the wire keys. Renaming a property is harmless, but editing a key
 * changes the JSON sent.
 */
data class AddDailyPeriodRequest(
        @SerializedName("begin1") val earlyStart: String,
        @SerializedName("end1") val earlyEnd: String,
        @SerializedName("early1") val earlyStartAhead: String,
        @SerializedName("late1") val earlyEndDelay: String,
        @SerializedName("begin2") val laterStart: String,
        @SerializedName("end2") val laterEnd: String,
        @SerializedName("early2") val laterStartAhead: String,
        @SerializedName("late2") val laterEndDelay: String,
        @SerializedName("name") val periodName: String,
        @SerializedName("turns") val periodTurns: Int
)
