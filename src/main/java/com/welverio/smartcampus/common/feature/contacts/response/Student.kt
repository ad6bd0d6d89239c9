/*
 * Represents a student in a class with linked parents, read by Gson from csid, cid, cname, sname,
 * sex and parentVos, and moved between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel share one fixed layout: five scalar fields, then the optional parent
 * list, then an int flag for whether uid is set followed by its value. Both sides must change
 * together, because a mismatch shifts every later read.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import android.os.Parcel
import android.os.Parcelable

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Student(@SerializedName("csid")
                   val id: Long,
                   @SerializedName("cid")
                   var classId: Long,
                   @SerializedName("cname")
                   var className: String,
                   @SerializedName("sname")
                   val name: String,
                   val sex: Int,
                   @SerializedName("parentVos")
                   var parentList: List<IMParent>?,
                   var uid: Long? = null) : Parcelable {
    companion object {
        /**
         * Builds a placeholder with zero ids, empty strings, sex 0 and an empty but non-null
         * parent list, so it parcels as flag 1 followed by size 0.
         */
        fun error() = Student(0, 0, String.empty(), String.empty(), 0, ArrayList())

        @JvmField
        val CREATOR = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(classId)
        parcel.writeString(className)
        parcel.writeString(name)
        parcel.writeInt(sex)
        // presence flag, then size and items
        val parents = parentList
        if (parents != null) {
            parcel.writeInt(1)
            parcel.writeInt(parents.size)
            for (parent in parents) {
                parcel.writeParcelable(parent, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // A null uid writes flag 0 and no long, while uid 7 writes 1 then 7.
        if (uid != null) {
            parcel.writeInt(1)
            parcel.writeLong(uid!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Student> {
        override fun createFromParcel(parcel: Parcel): Student {
            val id = parcel.readLong()
            val classId = parcel.readLong()
            val className = parcel.readString()!!
            val name = parcel.readString()!!
            val sex = parcel.readInt()
            val parentList: ArrayList<IMParent>?
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                parentList = ArrayList(size)
                // Each parent consumes its own bytes through IMParent's creator, so the count
                // written must equal the items written.
                while (size != 0) {
                    parentList.add(parcel.readParcelable(IMParent::class.java.classLoader)!!)
                    size--
                }
            } else {
                parentList = null
            }
            // Reads the long only when the flag is nonzero, mirroring the write side.
            val uid: Long? = if (parcel.readInt() != 0) parcel.readLong() else null
            return Student(id, classId, className, name, sex, parentList, uid)
        }

        override fun newArray(size: Int): Array<Student?> {
            return arrayOfNulls(size)
        }
    }
}
