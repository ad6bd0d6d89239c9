/*
 * Wraps one nullable Long cpid; it has no default, so it must be passed.
 */
package com.welverio.smartcampus.common.net.api.request

data class DeleteParentRequest (
    var cpid : Long?
)
