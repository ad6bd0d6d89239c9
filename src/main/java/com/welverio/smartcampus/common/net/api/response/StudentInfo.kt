/*
 * Carries a student's name and uid, filled from JSON by Gson and passed between Android components
 * as a Parcelable. writeToParcel writes the name, then a presence flag, then the uid only if it is
 * present. The Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StudentInfo(
    @SerializedName("studentName")
    var studentName: String? = null,
    @SerializedName("studentUid")
    var studentUid: Int? = null
) : Parcelable {
    /**
     * Kotlin evaluates arguments left to right, so the name is read before the flag, and the uid
     * is read only when the flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    // studentUid is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(studentName)
        val uidValue = studentUid
        if (uidValue != null) {
            parcel.writeInt(1)
            parcel.writeInt(uidValue)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StudentInfo> {
        override fun createFromParcel(parcel: Parcel): StudentInfo {
            return StudentInfo(parcel)
        }

        override fun newArray(size: Int): Array<StudentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
