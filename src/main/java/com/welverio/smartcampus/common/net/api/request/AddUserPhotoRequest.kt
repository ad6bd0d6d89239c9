/*
 * Holds a photo's source, its URLs and four optional ids, and lets Android pass the object between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must be changed
 * together.
 */
package com.welverio.smartcampus.common.net.api.request

import android.os.Parcel
import android.os.Parcelable

/**
 * uid, sid, cid and csid default to 0 rather than null, so a 0 flag is written only for an
 * explicit null.
 */
data class AddUserPhotoRequest(
        var sourceContent: String? = null,
        var sourceId: String? = null,
        var sourceType: Int? = null,
        var url: String? = null,var coverImgUrl: String? = null,var uid: Int? = 0,var sid: Int? = 0,var cid: Int? = 0,var csid: Int? = 0) : Parcelable {

    // Nullable ints are written as a presence flag (1/0) followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sourceContent)
        parcel.writeString(sourceId)
        // Copying the property to a local lets the null check smart-cast it to Int before
        // writeInt. For example, sourceType = 4 writes 1 then 4, while null writes only 0.
        val sourceType = this.sourceType
        if (sourceType != null) {
            parcel.writeInt(1)
            parcel.writeInt(sourceType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(url)
        parcel.writeString(coverImgUrl)
        val uid = this.uid
        if (uid != null) {
            parcel.writeInt(1)
            parcel.writeInt(uid)
        } else {
            parcel.writeInt(0)
        }
        val sid = this.sid
        if (sid != null) {
            parcel.writeInt(1)
            parcel.writeInt(sid)
        } else {
            parcel.writeInt(0)
        }
        val cid = this.cid
        if (cid != null) {
            parcel.writeInt(1)
            parcel.writeInt(cid)
        } else {
            parcel.writeInt(0)
        }
        val csid = this.csid
        if (csid != null) {
            parcel.writeInt(1)
            parcel.writeInt(csid)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These are constants of this class; the shown code never compares sourceType against them.
     */
    companion object {
        const val TYPE_CHAT = 1
        const val TYPE_CLASS_DYNAMIC = 2
        const val TYPE_CLASS_NOTICE = 3
        const val TYPE_CLASS_HOME_WORK = 4
        const val TYPE_CLASS_VOTE = 5
        const val TYPE_SCHOOL_NOTICE = 6
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddUserPhotoRequest> {
            override fun createFromParcel(parcel: Parcel): AddUserPhotoRequest {
                // Arguments are positional. Each int reads its flag first and then reads the value
                // only if the flag is nonzero, mirroring writeToParcel. Any change in order shifts
                // every later field.
                return AddUserPhotoRequest(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null)
            }

            // Returns an array of nulls of the requested size for Parcelable arrays.
            override fun newArray(size: Int): Array<AddUserPhotoRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
