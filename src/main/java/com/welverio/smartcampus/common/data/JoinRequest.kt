/*
 * Bundles class, school, phone, relation and origin details for one join submission.
 */
package com.welverio.smartcampus.common.data

data class JoinRequest(
    val sid: Int,
    val cid: Int,
    val cname: String,
    val sname: String,
    val phone: String,
    val relation: String,
    val origin: Int,
    val searchPhone: String
)
