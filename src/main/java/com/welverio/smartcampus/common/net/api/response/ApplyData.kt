package com.welverio.smartcampus.common.net.api.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One application to join a class. type 0 is a student and 1 a parent, whose relation follows
 * the student name; status 0 is pending, 1 agreed and 2 refused. aid and cid name the application
 * and its class for the verification.
 */
@Parcelize
data class ApplyData(
    @SerializedName("headImg")
    var headImg: String? = null,
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("sName")
    var sName: String? = null,
    @SerializedName("relation")
    var relation: String? = null,
    @SerializedName("cname")
    var cname: String? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("aid")
    var aid: Int? = null,
    @SerializedName("cid")
    var cid: Int? = null,
    @SerializedName("phone")
    var phone: String? = null
) : Parcelable
