/*
 * A student record that can be sent in a Parcel and can be shown as a ChooseContactItem. The
 * Parcel constructor reads the fields in the order writeToParcel writes them. Each Int field has a
 * 0/1 presence flag so that null survives the round trip, and strings are written directly.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.ChooseContactItem

/**
 * Gson fills uid2 from the JSON key "uid", because the class already overrides a property named
 * uid.
 */
data class NoFaceStudentModel(
    var csid: Int? = 0,
    var headimg: String? = null,
    var sex: String? = null,
    var studentName: String? = null,
    @SerializedName("uid") var uid2: Int? = 0
): Parcelable, ChooseContactItem{
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (csid != null) 1 else 0)
        if (csid != null) parcel.writeInt(csid!!)
        parcel.writeString(headimg)
        parcel.writeString(sex)
        parcel.writeString(studentName)
        parcel.writeInt(if (uid2 != null) 1 else 0)
        if (uid2 != null) parcel.writeInt(uid2!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoFaceStudentModel> {
        override fun createFromParcel(parcel: Parcel): NoFaceStudentModel = NoFaceStudentModel(parcel)

        override fun newArray(size: Int): Array<NoFaceStudentModel?> = arrayOfNulls(size)
    }

    /**
     * A null csid falls back to String.empty().
     */
    override val id get() = csid?.toString() ?: String.empty()

    /**
     * A null uid2 becomes the text "null" here, and studentName below does the same.
     */
    override val uid get() = uid2.toString()

    override val avatar get() = headimg

    override val name get()= studentName.toString()
}
