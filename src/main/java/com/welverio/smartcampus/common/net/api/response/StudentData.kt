/*
 * Holds one student entry that Gson fills from JSON; each SerializedName key matches its property
 * name, so renaming a property keeps the JSON key.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class StudentData(
    @SerializedName("csid")
    var csid: Int? = null,
    @SerializedName("relation")
    var relation: String? = null,
    @SerializedName("sname")
    var sname: String? = null,
    @SerializedName("uid")
    var uid: Int? = null
)
