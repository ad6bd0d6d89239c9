/*
 * Parcelable school model filled by Gson from the keys schoolNmae and sid, so it can be passed
 * between Android components inside a Parcel.
 */
package com.welverio.smartcampus.common.feature.user.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class School(
        @SerializedName(value = "schoolNmae")
        val name: String, // 学校名称
        @SerializedName(value = "sid")
        val id: Long        // 学校ID
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes: name string first, then id long; changing one order
     * without the other misreads the data.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this named CREATOR companion to rebuild School objects and arrays from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<School> {
        override fun createFromParcel(parcel: Parcel): School {
            return School(parcel)
        }

        override fun newArray(size: Int): Array<School?> {
            return arrayOfNulls(size)
        }
    }
}
