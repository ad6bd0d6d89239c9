/*
 * A Parcelable that fixes describeContents at 0, leaving implementers only writeToParcel.
 */
package com.welverio.smartcampus.common.feature

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int)

}
