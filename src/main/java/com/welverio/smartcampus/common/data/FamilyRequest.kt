/*
 * Defines a request keyed by one uid, plus a nested Family record that can move through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.welverio.smartcampus.common.data

import android.os.Parcel
import android.os.Parcelable

data class FamilyRequest(val uid: Int) {

    data class Family(
        val faceUrl: String,
        val faceAccessUrl: String?,
        val headimg: String?,
        val userName: String,
        val uid: Int,
        val type: Int,
        val relation: String,
        val phone: String
    ) : Parcelable {
        /**
         * Returning zero says the written contents hold no special objects such as file
         * descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes six strings and two ints in declaration order, with the ints in the fifth and
         * sixth slots.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(faceUrl)
            parcel.writeString(faceAccessUrl)
            parcel.writeString(headimg)
            parcel.writeString(userName)
            parcel.writeInt(uid)
            parcel.writeInt(type)
            parcel.writeString(relation)
            parcel.writeString(phone)
        }

        companion object CREATOR : Parcelable.Creator<Family> {
            /**
             * Reads fields by position, so any change to the write order must be mirrored here or
             * values land in the wrong fields.
             */
            override fun createFromParcel(parcel: Parcel): Family {
                return Family(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Family?> {
                return arrayOfNulls(size)
            }
        }
    }
}
