/*
 * Pairs an account string with a headUrl string, and neither may be null.
 */
package com.welverio.smartcampus.common.data

data class UpdateAvatarRequest(
    val account: String,
    val headUrl: String
)
