/*
 * Pairs two required integer identifiers, tuid and sid, in one immutable value.
 */
package com.welverio.smartcampus.common.net.api.response

data class TodayTempRequest(
    val tuid: Int,
    val sid: Int
)
