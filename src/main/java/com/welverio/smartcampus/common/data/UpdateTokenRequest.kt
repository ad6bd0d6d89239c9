/*
 * Pairs a non-null account string with an integer identity value.
 */
package com.welverio.smartcampus.common.data

data class UpdateTokenRequest(
    val account: String,
    val identity: Int
)
