/*
 * Parcelable record whose schoolName is mapped by Gson from the JSON key spelled schoolNmae.
 */
package com.welverio.smartcampus.common.data

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SchoolInfo(
    @SerializedName("schoolNmae")
    val schoolName: String,
    val sid: Long
) : Parcelable
