/*
 * Carries a student's entrance record, filled from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, putting a presence
 * flag before each nullable Int and before the parent list. CREATOR.createFromParcel reads them
 * back in exactly that order, so the two must change together. Each ParentInfo is written and read
 * inline through its own writeToParcel and CREATOR, so its format is part of this one.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StudentEntrance(
    @SerializedName("className")
    var className: String? = null,
    @SerializedName("parentInfos")
    var parentInfos: List<ParentInfo>? = null,
    @SerializedName("remark")
    var remark: String? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("faceUrl")
    var faceUrl: String? = null,
    @SerializedName("studentName")
    var studentName: String? = null,
    @SerializedName("studentUid")
    var studentUid: Int? = null
) : Parcelable {

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(className)
        // The property is copied to a local so the null check smart-casts; a var property cannot
        // be smart-cast.
        val infos = parentInfos
        if (infos != null) {
            parcel.writeInt(1)
            // The size tells the reader how many ParentInfo entries follow; an empty list writes
            // flag 1 and count 0, so it reads back as an empty list, not null.
            parcel.writeInt(infos.size)
            for (info in infos) {
                info.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(remark)
        val statusValue = status
        if (statusValue != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusValue)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(faceUrl)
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

    /**
     * Naming the companion CREATOR exposes the static field that Android looks up to rebuild
     * Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<StudentEntrance> {
        override fun createFromParcel(parcel: Parcel): StudentEntrance {
            val className = parcel.readString()
            val parentInfos: ArrayList<ParentInfo>?
            if (parcel.readInt() != 0) {
                // For a count of 3 the loop below runs three times, reading three ParentInfo
                // entries in write order; a count of 0 skips it.
                var count = parcel.readInt()
                parentInfos = ArrayList(count)
                while (count != 0) {
                    parentInfos.add(ParentInfo.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                parentInfos = null
            }
            val remark = parcel.readString()
            // The flag is read first, and the value is read only when the flag is nonzero, which
            // mirrors the writer.
            val status = if (parcel.readInt() != 0) parcel.readInt() else null
            val faceUrl = parcel.readString()
            val studentName = parcel.readString()
            val studentUid = if (parcel.readInt() != 0) parcel.readInt() else null
            return StudentEntrance(className, parentInfos, remark, status, faceUrl, studentName, studentUid)
        }

        override fun newArray(size: Int): Array<StudentEntrance?> {
            return arrayOfNulls(size)
        }
    }
}
