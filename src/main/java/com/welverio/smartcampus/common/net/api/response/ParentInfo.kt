/*
 * Holds a phone and relation pair that Gson fills from matching JSON keys and that can be passed
 * through an Android Parcel.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ParentInfo(
    @SerializedName("phone")
    var phone: String?=null,
    @SerializedName("relation")
    var relation: String?=null
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; swapping either order
     * would mix up phone and relation.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(relation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<ParentInfo> {
        override fun createFromParcel(parcel: Parcel): ParentInfo {
            return ParentInfo(parcel)
        }

        override fun newArray(size: Int): Array<ParentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
