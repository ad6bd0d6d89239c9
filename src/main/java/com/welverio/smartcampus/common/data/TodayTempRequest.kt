/*
 * Holds two integer fields, tuid and sid, as one immutable value.
 */
package com.welverio.smartcampus.common.data

data class TodayTempRequest(
    val tuid: Int,
    val sid: Int
)
