/*
 * Describes one class for a vote, with tuid, cid and cname mapped from JSON by Gson and an
 * isAllClass flag that has no JSON name, and lets it travel in an Android Parcel. writeToParcel
 * and CREATOR must keep the same field order: tuid, cid, cname, isAllClass.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 班级信息实体类
 */
data class VoteClassInfo(
        @SerializedName("tuid") var tuid: Long? = null,
        @SerializedName("cid") var cid: Long? = null,
        @SerializedName("cname") var cname: String? = null,
        @Expose var isAllClass: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VoteClassInfo> {
            // Reads back in writeToParcel's order; a 0 marker int means null, so no long is read
            // after it.
            override fun createFromParcel(parcel: Parcel) = VoteClassInfo(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<VoteClassInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (tuid != null) {
            parcel.writeInt(1)
            parcel.writeLong(tuid!!)
        } else {
            parcel.writeInt(0)
        }

        if (cid != null) {
            parcel.writeInt(1)
            parcel.writeLong(cid!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(cname)
        // Stored as 1 or 0; any nonzero int reads back as true.
        parcel.writeInt(if (isAllClass) 1 else 0)
    }
}
