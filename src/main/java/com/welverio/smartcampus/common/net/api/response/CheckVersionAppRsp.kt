/*
 * Holds the server's version-check reply, which Gson fills from the JSON keys named in the
 * annotations, and lets it be passed between Android components as a Parcel. writeToParcel writes
 * the seven fields in declaration order, and the Parcel constructor reads them back in that same
 * order, so the two must change together. Each nullable Int is stored as a presence flag, 1 or 0,
 * followed by the value only when it is present.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CheckVersionAppRsp(
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("environment")
    var environment: Int? = null,
    @SerializedName("md5")
    var md5: String? = null,
    @SerializedName("upgrade")
    var upgrade: Int? = null,
    @SerializedName("versionNo")
    var versionNo: String? = null,
    @SerializedName("versionUrl")
    var versionUrl: String? = null
) : Parcelable
{
    // Each Int is read as a flag first. For example, flag 1 followed by 3 gives environment 3,
    // while flag 0 gives null and skips the second read.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeString(description)
        environment?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(md5)
        upgrade?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(versionNo)
        parcel.writeString(versionUrl)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckVersionAppRsp> {
        override fun createFromParcel(parcel: Parcel): CheckVersionAppRsp {
            return CheckVersionAppRsp(parcel)
        }

        override fun newArray(size: Int): Array<CheckVersionAppRsp?> {
            return arrayOfNulls(size)
        }
    }
}
