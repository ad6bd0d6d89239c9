/*
 * Carries a device version record through an Android Parcel: writeToParcel writes the four strings
 * in declaration order, and CREATOR reads them back in that same order to rebuild the object.
 */
package com.wellarel.code.network.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 设备版本号
 */

data class DeviceVersion(
        var description: String?,
        var type: String? = null,
        var versionNo: String? = null,
        var versionUrl: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(type)
        parcel.writeString(versionNo)
        parcel.writeString(versionUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceVersion> {
            override fun createFromParcel(parcel: Parcel): DeviceVersion {
                // The reads must match the write order in writeToParcel, because the Parcel holds
                // no field names; reordering either side puts values in the wrong fields.
                return DeviceVersion(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<DeviceVersion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
