/*
 * Paged photo-list query that can pass between Android components inside a Parcel. writeToParcel
 * and Creator.createFromParcel must keep the same order: three flagged nullable ids, then page and
 * pageSize.
 */
package com.welverio.smartcampus.common.net.api.request

import android.os.Parcel
import android.os.Parcelable

data class GetUserPhotoListRequest (val sid:Int?,val cid:Int?,val csid:Int?,val page:Int,val pageSize:Int): Parcelable{


        override fun describeContents(): Int {
            return 0
        }

        // Each nullable id is written as a presence flag followed by its value
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (sid != null) {
                parcel.writeInt(1)
                parcel.writeInt(sid)
            }else{
                parcel.writeInt(0)
            }
            if (cid != null) {
                parcel.writeInt(1)
                parcel.writeInt(cid)
            }else{
                parcel.writeInt(0)
            }
            if (csid != null) {
                parcel.writeInt(1)
                parcel.writeInt(csid)
            }else{
                parcel.writeInt(0)
            }
            // page and pageSize are non-null, so they are written without a flag.
            parcel.writeInt(page)
            parcel.writeInt(pageSize)
        }

        class Creator : Parcelable.Creator<GetUserPhotoListRequest> {
            override fun createFromParcel(parcel: Parcel): GetUserPhotoListRequest {
                // Arguments are evaluated left to right, so each flag is read just before its
                // value. A flag of 0 gives null without consuming another int. For example, a null
                // sid and a cid of 7 are read back as 0, then 1, 7.
                return GetUserPhotoListRequest(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<GetUserPhotoListRequest?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GetUserPhotoListRequest> = Creator()
        }
    }
