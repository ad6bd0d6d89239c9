/*
 * Gson-mapped request for a paged contacts list filtered by user type, sent as type.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.welverio.smartcampus.common.feature.LoginUser
import com.google.gson.annotations.SerializedName

data class UserContactsRequest(
    @SerializedName("type")
    val userType: Int,
    val page: Int,
    val pageSize: Int,
) {
    /**
     * Read from LoginUser once, when the object is built, and serialized as sid. It sits outside
     * the primary constructor, so equals, hashCode and toString ignore it, and copy() reads it
     * again.
     */
    val sid = LoginUser.getSchoolId()
}
