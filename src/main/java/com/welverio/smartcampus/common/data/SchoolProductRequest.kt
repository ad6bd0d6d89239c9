/*
 * Mutable holder for an optional sid, which is null until it is set.
 */
package com.welverio.smartcampus.common.data

data class SchoolProductRequest(
    var sid: Long? = null
)
