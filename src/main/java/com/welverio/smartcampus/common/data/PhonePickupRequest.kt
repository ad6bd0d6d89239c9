/*
 * Holds six required values: phone, relation, name and the integers studentId, sid and cid.
 */
package com.welverio.smartcampus.common.data

data class PhonePickupRequest(
    val phone: String,
    val relation: String,
    val studentId: Int,
    val sid: Int,
    val name: String,
    val cid: Int
)
