/*
 * Immutable holder for four strings and two integers, compared by value.
 */
package com.welverio.smartcampus.common.data

data class ActivePickupRequest(
        val cardNo: String,
        val cname: String,
        val dname: String,
        val schoolId: Int,
        val userId: Int,
        val code: String
)
