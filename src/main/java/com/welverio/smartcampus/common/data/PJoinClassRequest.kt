/*
 * Carries eight read-only values; only searchPhone may be null, and no field has a default.
 */
package com.welverio.smartcampus.common.data

data class PJoinClassRequest(
    val sid: Int,
    val cid: Int,
    val cname: String,
    val sname: String,
    val phone: String,
    val relation: String,
    val origin: Int,
    val searchPhone: String?
)
