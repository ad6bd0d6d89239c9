/*
 * Wraps one nullable hid, null by default, for deleting a photo.
 */
package com.welverio.smartcampus.common.net.api.request

data class DelUserPhotoRequest (
    var hid : Int? = null
)
