/*
 * Holds one detail object with its id, both mutable and defaulting to zero and null.
 */
package com.welverio.smartcampus.common.base.old

data class DetailResult<T>(
    var id: Long = 0,
    var detail: T? = null
)
