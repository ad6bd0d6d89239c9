/*
 * Holds a department's gid, name, parentGid and sid as a MultiItem that can be flattened into a
 * Parcel and rebuilt by its Creator.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import android.os.Parcel
import android.os.Parcelable

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class Department (
    @SerializedName("gid") val id:Long,
    @SerializedName("name") var name:String,
    @SerializedName("parentGid") val parentDepartmentId :Long,
    @SerializedName("sid") val schoolId:Long
):MultiItem(){
    companion object {
        @JvmField val CREATOR = Creator()

        /**
         * Placeholder with zero ids and a String.empty() name.
         */
        fun error()= Department(0,String.empty(),0,0)
    }

    /**
     * Writes id, name, parentDepartmentId, schoolId in that order, which createFromParcel must
     * read back identically; flags is unused.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(id)
            writeString(name)
            writeLong(parentDepartmentId)
            writeLong(schoolId)
        }
    }

    class Creator : Parcelable.Creator<Department>{
        override fun createFromParcel(parcel: Parcel): Department {
            return parcel.run {
                Department(
                    readLong(),
                    readString()!!,
                    readLong(),
                    readLong()
                )
            }
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<Department?>? {
            return arrayOfNulls(size)
        }
    }
}
