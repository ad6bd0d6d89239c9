/*
 * Holds an optional path, while width and height default to 0 when omitted.
 */
package com.welverio.smartcampus.common.net.api.response

data class BasePhoto(
    var path: String? = null,
    var width :Int=0,
    var height :Int=0,
)
