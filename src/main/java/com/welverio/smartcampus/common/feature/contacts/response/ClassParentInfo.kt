/*
 * Groups one class's IMParent entries with its name, id and student count as a MultiItem, where
 * parentList is a nullable ArrayList mapped from parentData.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class ClassParentInfo(
    @SerializedName("cname") val className:String,
    @SerializedName("cid") val classId:Long,
    @SerializedName("count") val studentCount:Int,
    @SerializedName("parentData") val parentList:ArrayList<IMParent>?

):MultiItem()
