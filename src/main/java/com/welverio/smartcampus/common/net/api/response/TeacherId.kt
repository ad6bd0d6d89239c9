/*
 * Carries an optional teacher id between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must agree on the layout of an int flag followed by a long.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

data class TeacherId(
    var teacherId: Long? = null
) : Parcelable {
    // The nullable id is written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The value is copied to a local so the null check smart-casts it, which the mutable
        // property would not allow.
        val teacherId = this.teacherId
        if (teacherId != null) {
            parcel.writeInt(1)
            parcel.writeLong(teacherId)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TeacherId> {
        override fun createFromParcel(parcel: Parcel): TeacherId {
            // A 0 flag gives null without reading a long, and a flag of 1 followed by 42 gives
            // teacherId 42.
            return TeacherId(if (parcel.readInt() != 0) parcel.readLong() else null)
        }

        override fun newArray(size: Int): Array<TeacherId?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeacherId> = Creator()
    }
}
