/*
 * Defines an approval-review request that Android can pass between components as a Parcel.
 * writeToParcel and createFromParcel must handle the eight fields in the same order and encoding,
 * because a Parcel stores bare values without names, so changing one side alone misaligns every
 * later read.
 */
package com.welverio.smartcampus.common.net.api.request

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER

/**
 * 审核申请
 */
data class VerifyApplyReq(
    val aid: Int,
    var type: Int = 0,
    var remark: String = "",
    var csid: Int? = null,
    val identity: Int = IDENTITY_TEACHER,
    var sName: String? = null,
    var cid: Int? = null,
    var cname: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(aid)
        parcel.writeInt(type)
        // remark is non-nullable, so the reader's non-null assertion on readString matches what is
        // written here.
        parcel.writeString(remark)
        // nullable ints are written as a presence flag followed by the value
        csid?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }
        parcel.writeInt(identity)
        parcel.writeString(sName)
        cid?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }
        parcel.writeString(cname)

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the static field that Android's Parcelable machinery
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<VerifyApplyReq> {
        override fun createFromParcel(parcel: Parcel): VerifyApplyReq {
            return VerifyApplyReq(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VerifyApplyReq?> {
            return arrayOfNulls(size)
        }
    }

}
