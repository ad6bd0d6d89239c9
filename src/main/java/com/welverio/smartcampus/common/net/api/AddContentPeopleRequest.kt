/*
 * Data holder whose type and sid default to 0 rather than null.
 */
package com.welverio.smartcampus.common.net.api

data class AddContentPeopleRequest(
    var csid: String? = null,
    var phone: String? = null,
    var type: Int? = 0,
    var sid: Int? = 0
)
