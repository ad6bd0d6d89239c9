/*
 * Holds one teacher entry that can be passed between Android components as a Parcelable, shown in
 * a multi-type list, and offered as a contact choice. The Parcel constructor and writeToParcel
 * share one field order, and the nullable Boolean and Int are each preceded by a presence flag.
 * Equality and hashing rest on tid alone, and the contact properties map name, avatar and id onto
 * tname, the two image fields and accid.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty

data class TeacherGradeVo(
    val headUrl: String?,
    val tid: Long,
    val tname: String,
    val accid: String? = null,
    var neverLogin: Boolean? = false,
    var sex: Int? = 0
) : Parcelable, ChooseContactItem, MultiItem() {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TeacherGradeVo> = object : Parcelable.Creator<TeacherGradeVo> {
            override fun createFromParcel(parcel: Parcel): TeacherGradeVo {
                return TeacherGradeVo(parcel)
            }

            override fun newArray(size: Int): Array<TeacherGradeVo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns an entry with empty strings and tid 0; since equality uses tid only, every such
         * entry equals every other one and any real entry whose tid is 0.
         */
        fun error(): TeacherGradeVo {
            return TeacherGradeVo(String.empty(), 0L, String.empty())
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes; a flag of 0 means no value follows, so
     * the field becomes null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString() as String,
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() else null }
    )

    var headimg: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        // Any other object is passed to the superclass's equals instead of being compared by tid.
        return if (other is TeacherGradeVo) {
            other.tid == tid
        } else {
            super.equals(other)
        }
    }

    // Teachers are compared by tid only, so the hash must depend on tid only too
    override fun hashCode(): Int {
        return tid.hashCode()
    }

    override fun toString(): String {
        return "TeacherGradeVo(headUrl=$headUrl, tid=$tid, tname=$tname, accid=$accid, neverLogin=$neverLogin, sex=$sex)"
    }

    override fun getItemType(): Int = 1

    override val name: String
        get() = tname

    override val avatar: String?
        get() = headUrl ?: headimg

    override val uid: String
        get() = ""

    /**
     * Example: neverLogin = true and sex = null write the ints 1, 1 and then 0, with no value
     * after the last flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headUrl)
        parcel.writeLong(tid)
        parcel.writeString(tname)
        parcel.writeString(accid)
        parcel.writeInt(if (neverLogin == null) 0 else 1)
        if (neverLogin != null) {
            parcel.writeInt(if (neverLogin == false) 0 else 1)
        }
        parcel.writeInt(if (sex == null) 0 else 1)
        if (sex != null) {
            parcel.writeInt(sex ?: 0)
        }
    }

    override val id: String
        get() = accid.toString()
}
