/*
 * Carries two strings and two ints and can be flattened into an Android Parcel to pass between
 * components. Parcel values are read back by position, so the write order and the read order must
 * match.
 */
package com.welverio.smartcampus.web

import android.os.Parcel
import android.os.Parcelable

data class H5RequestScan(val cname: String,
                         val schoolId: Int,
                         val uid: Int,
                         val dname: String):Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them (string, int, int, string);
     * changing either side alone shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cname)
        parcel.writeInt(schoolId)
        parcel.writeInt(uid)
        parcel.writeString(dname)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the CREATOR name; newArray returns a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<H5RequestScan> {
        override fun createFromParcel(parcel: Parcel): H5RequestScan {
            return H5RequestScan(parcel)
        }

        override fun newArray(size: Int): Array<H5RequestScan?> {
            return arrayOfNulls(size)
        }
    }

}
