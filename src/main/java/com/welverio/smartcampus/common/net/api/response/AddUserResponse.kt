/*
 * Holds one nullable Long uid; it has no annotation, so its JSON key is the property name.
 */
package com.welverio.smartcampus.common.net.api.response

data class AddUserResponse(
    var uid:Long?
)
