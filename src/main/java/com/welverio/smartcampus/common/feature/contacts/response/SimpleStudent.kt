/*
 * Carries a student's id, name and sex from the Gson keys csid, name and sex. It is shown as a
 * MultiItem list entry, exposed through ChooseContactItem for contact selection, and parcelled
 * through Creator.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import android.os.Parcel
import android.os.Parcelable

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.attendance.response.ChooseContactItem
import com.google.gson.annotations.SerializedName

data class SimpleStudent(@SerializedName("csid")
                         val studentId: Long,
                         @SerializedName("name")
                         val studentName: String,
                         val sex: String) : MultiItem(), ChooseContactItem {
    /**
     * The Long id is exposed as its decimal string, so 42 becomes "42".
     */
    override val id: String
        get() = studentId.toString()
    override val name: String
        get() = studentName
    /**
     * Avatar and uid are always empty strings for this type.
     */
    override val avatar: String
        get() = ""
    override val uid: String
        get() = ""

    /**
     * Writes id, then name, then sex, which is the order Creator reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(studentId)
        parcel.writeString(studentName)
        parcel.writeString(sex)
    }

    class Creator : Parcelable.Creator<SimpleStudent> {
        override fun createFromParcel(parcel: Parcel) =
                SimpleStudent(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<SimpleStudent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
