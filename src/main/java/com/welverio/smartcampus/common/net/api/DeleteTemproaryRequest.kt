/*
 * Carries only the relationId that a delete call needs, as a required non-null Int.
 */
package com.welverio.smartcampus.common.net.api

data class DeleteTemproaryRequest (
    val relationId: Int
)
