/*
 * Holds one site's status, which Gson reads from JSON and which can be passed as a Parcelable.
 * writeToParcel and createFromParcel must use the same field order: two strings, then a flag and
 * value for each nullable Int, then siteName.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SiteStatus(
        @SerializedName("coordinate")
        var coordinate: String? = null,
        @SerializedName("expectArriveTime")
        var expectArriveTime: String? = null,
        @SerializedName("position")
        var position: Int? = null,
        @SerializedName("siteId")
        var siteId: Int? = null,
        @SerializedName("siteName")
        var siteName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coordinate)
        parcel.writeString(expectArriveTime)
        // A flag written as 1 or 0 comes before the optional value, so a null Int can be told
        // apart. For example, position = 3 writes 1 then 3, while null writes only 0.
        parcel.writeInt(position?.let { 1 } ?: 0)
        position?.let {
            parcel.writeInt(it)
        }
        parcel.writeInt(siteId?.let { 1 } ?: 0)
        siteId?.let {
            parcel.writeInt(it)
        }
        parcel.writeString(siteName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteStatus> {
        override fun createFromParcel(parcel: Parcel): SiteStatus {
            return SiteStatus(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                    parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SiteStatus?> {
            return arrayOfNulls(size)
        }
    }
}
