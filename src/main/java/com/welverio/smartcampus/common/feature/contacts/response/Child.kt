/*
 * Carries a child's id, name and relation, which Gson reads from csid, sname and relation, and
 * moves it through an Android Parcel with a hand-written Creator.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Child(
    @SerializedName("csid") val id:Long,
    @SerializedName("sname") val name:String,
    val relation:String):Parcelable{
    companion object {
        @JvmField val CREATOR = Creator()

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(relation)
    }

    class Creator: Parcelable.Creator<Child> {
        override fun createFromParcel(parcel: Parcel):
                Child {
            // Reads fields in the same order writeToParcel writes them; the !! throws if a string
            // came back null.
            return Child(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Child?> {
            return arrayOfNulls(size)
        }

    }
}
