/*
 * Holds nine optional fields and lets them travel inside an Android Parcel. writeToParcel writes
 * them in declaration order, and CREATOR reads them back in that same order, so both sides must
 * change together. Each nullable Int is written with a presence flag in front of it, while strings
 * go through writeString.
 */
package com.welverio.smartcampus.common.net.api.request

import android.os.Parcel
import android.os.Parcelable

data class PassToGroupRequest(
    var cid: Int? = null,
    var cname: String? = null,
    var phone: String? = null,
    var relation: String? = null,
    var schoolName: String? = null,
    var sex: String? = null,
    var tuid: String? = null,
    var type: Int? = null,
    var uname: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        cid?.let {
            // Writes flag 1 and then the value; a null cid writes only 0, so the reader knows not
            // to read a second Int.
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(cname)
        dest.writeString(phone)
        dest.writeString(relation)
        dest.writeString(schoolName)
        dest.writeString(sex)
        dest.writeString(tuid)
        type?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(uname)
    }

    companion object CREATOR : Parcelable.Creator<PassToGroupRequest> {
        override fun createFromParcel(parcel: Parcel): PassToGroupRequest {
            // Reads arguments by position in exactly the writeToParcel order. For example, flag 0
            // for cid gives null, and the next read is cname.
            return PassToGroupRequest(
                parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it != 0) parcel.readInt() else null },
                parcel.readString(),
                )
        }

        override fun newArray(size: Int): Array<PassToGroupRequest?> {
            return arrayOfNulls(size)
        }
    }
}
