/*
 * Holds one user's activation counts, total granted and not yet active, from a Gson-decoded
 * response, and makes the record Parcelable. It writes three ints and then the name, and the
 * Parcel constructor reads them in that same order.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClassActiveDetailResponse(
    @SerializedName("totalGrantNum")
    var totalGrantNum: Int,
    @SerializedName("unActiveNum")
    var unActiveNum: Int,
    @SerializedName("userId")
    var userId: Int,
    @SerializedName("userName")
    var userName: String

) : Parcelable
{
    // userName is non-null, so it is always written as a real string, and the !! read expects one
    // back.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalGrantNum)
        parcel.writeInt(unActiveNum)
        parcel.writeInt(userId)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassActiveDetailResponse> {
        override fun createFromParcel(parcel: Parcel): ClassActiveDetailResponse {
            return ClassActiveDetailResponse(parcel)
        }

        override fun newArray(size: Int): Array<ClassActiveDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
