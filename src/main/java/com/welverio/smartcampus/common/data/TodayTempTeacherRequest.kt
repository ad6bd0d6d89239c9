/*
 * Same two fields as TodayTempRequest, kept as a separate immutable type.
 */
package com.welverio.smartcampus.common.data

data class TodayTempTeacherRequest(
    val tuid: Int,
    val sid: Int
)
