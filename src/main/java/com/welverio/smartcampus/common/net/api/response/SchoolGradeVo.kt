/*
 * Grade entry with an optional count, id and name that is parcelled by hand and also serves as an
 * adapter item of type 0.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * description：年级
 */
data class SchoolGradeVo(var count: Int? = null, var gid: Long? = null, var name: String? = null): MultiItemEntity, Parcelable {
    override fun getItemType() = 0

    /**
     * Arguments are read left to right in write order, and a null count adds only its 0 flag, so
     * the next int read is gid's flag; for example (null, 5, "A") writes 0, 1, 5L, "A".
     */
    private constructor(source: Parcel) : this(if (source.readInt()!=0)source.readInt() else null, if (source.readInt()!=0)source.readLong()else null, source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (count!=null){
            writeInt(1)
            writeInt(count!!)
        }else{
            writeInt(0)
        }

        if (gid!=null){
            writeInt(1)
            writeLong(gid!!)
        }else{
            writeInt(0)
        }
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SchoolGradeVo> = object : Parcelable.Creator<SchoolGradeVo> {
            override fun createFromParcel(source: Parcel): SchoolGradeVo = SchoolGradeVo(source)
            override fun newArray(size: Int): Array<SchoolGradeVo?> = arrayOfNulls(size)
        }
    }
}
