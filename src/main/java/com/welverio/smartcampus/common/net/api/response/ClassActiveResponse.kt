/*
 * Holds one class's id, name and activation counts from a Gson-decoded response, and makes the
 * record Parcelable for passing between Android components. The string sits second here, so
 * writeToParcel and the Parcel constructor must keep the order int, string, int, int.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClassActiveResponse(
    @SerializedName("classId")
    var classId: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("totalGrantNum")
    var totalGrantNum: Int,
    @SerializedName("unActiveNum")
    var unActiveNum: Int
): Parcelable {
    /**
     * Swapping any two int reads would shift values silently. For example, totalGrantNum would
     * land in unActiveNum.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classId)
        parcel.writeString(name)
        parcel.writeInt(totalGrantNum)
        parcel.writeInt(unActiveNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassActiveResponse> {
        override fun createFromParcel(parcel: Parcel): ClassActiveResponse {
            return ClassActiveResponse(parcel)
        }

        override fun newArray(size: Int): Array<ClassActiveResponse?> {
            return arrayOfNulls(size)
        }
    }
}
