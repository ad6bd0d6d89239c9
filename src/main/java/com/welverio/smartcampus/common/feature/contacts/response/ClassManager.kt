/*
 * Describes one class manager as a MultiItem, mapped by Gson from accid, headUrl, tid and tname,
 * where imId and avatarUrl may be null.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class ClassManager(
    @SerializedName("accid") val imId:String?,
    @SerializedName("headUrl") val avatarUrl:String?,
    @SerializedName("tid") val teacherId:Long,
    @SerializedName("tname") val teacherName:String
):MultiItem()
