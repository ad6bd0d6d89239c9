/*
 * Immutable holder for two strings, compared and hashed by value.
 */
package com.welverio.smartcampus.common.data

data class ActiveCardStatus(
        val prdName: String,
        val prdType: String
)
