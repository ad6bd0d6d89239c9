/*
 * Gson maps each field by its @SerializedName key; identity and type default to -1 when
 * constructed in Kotlin without them.
 */
package com.welverio.smartcampus.common.net.api

import com.google.gson.annotations.SerializedName

data class PersonInfo (
    @SerializedName("id") var id: String?,
    @SerializedName("identity")var identity:Int? = -1,
    @SerializedName("name")var name:String?,
    @SerializedName("time")var time:String?,
    @SerializedName("type")var type:Int? = -1
)
