/*
 * Token record of eight fields; only tokenid may be null, and both times are plain strings.
 */
package com.welverio.smartcampus.common.data

data class UpdateTokenInfo(
    val tokenid: String?,
    val userid: Int,
    val useragent: String,
    val token: String,
    val createtime: String,
    val expiretime: String,
    val sid: Int,
    val newUser: Int,
)
