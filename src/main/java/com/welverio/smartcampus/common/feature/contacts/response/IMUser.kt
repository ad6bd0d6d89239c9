/*
 * Models a chat user that Gson fills from the JSON keys accid, icon, name, tuid and type. It is
 * also a list item keyed by userId through MultiItem, and an Android Parcelable.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import android.os.Parcel
import android.os.Parcelable

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class IMUser(@SerializedName("accid")
                  val imId: String?,
                  @SerializedName("icon")
                  val avatarUrl: String?,
                  val name: String,
                  @SerializedName("tuid")
                  val userId: Long,
                  val type: Int) : MultiItem(28, mId = userId) {

    /**
     * True for the placeholder from error(), whose userId of -1 is passed to the MultiItem
     * constructor as mId.
     */
    fun isError() = mId == -1L

    /**
     * Type 0 counts as a teacher, and every other value does not.
     */
    fun isTeacher() = type == 0

    companion object {
        //空数据
        fun error() = IMUser(String.empty(), String.empty(), String.empty(), -1, 0)
        @JvmField
        val CREATOR = Creator()
    }

    /**
     * The field order here must match the constructor argument order that Creator.createFromParcel
     * reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imId)
        parcel.writeString(avatarUrl)
        parcel.writeString(name)
        parcel.writeLong(userId)
        parcel.writeInt(type)
    }

    class Creator : Parcelable.Creator<IMUser> {
        override fun createFromParcel(parcel: Parcel) =
                IMUser(parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readLong(), parcel.readInt())

        override fun newArray(size: Int): Array<IMUser?> {
            return arrayOfNulls(size)
        }
    }
}
