/*
 * Holds one user's profile as read from JSON by Gson, with nullable lists of children, classes and
 * departments plus nullable scalar fields, and lets it travel through Android Parcels.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order, so the two must be changed together. Nullable lists and numbers are preceded
 * by an int flag, 0 for null and 1 for present, while strings rely on Parcel's own null handling.
 * error() builds a placeholder instance with empty lists and zeroed ids.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class UserDetail(
        @SerializedName("children")
        val children: List<Child>? = null,
        @SerializedName("classes")
        var classList: List<ClassInfo>? = null,
        @SerializedName("department")
        var departmentList: List<Department>? = null,
        @SerializedName(value = "headimg", alternate = ["headImg"])
        val avatarUrl: String? = null,
        var phone: String? = null,
        val sex: Int? = null,
        @SerializedName("tuid")
        val userId: Long? = null,
        @SerializedName("tuname")
        val username: String? = null,
        var uid: Long? = null,
        var type: Int? = null
) : Parcelable {

    /**
     * Yields "女" only when sex is exactly 0; a null sex or any other value, such as 1 or 2, yields
     * "男".
     */
    val sex_2: String
        get() = if (sex != null && sex == 0) "女" else "男"

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list is written as flag 1, then its size, then each element's own writeToParcel; a null
     * list writes only flag 0. For example, two children write 1, 2 and then two Child records.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (children == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(children.size)
            // children is a val, so it is smart-cast to non-null here, while the var lists below
            // need !!.
            for (i in children) {
                i.writeToParcel(dest, 0)
            }
        }
        if (classList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(classList!!.size)
            for (i in classList!!) {
                i.writeToParcel(dest, 0)
            }
        }
        if (departmentList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(departmentList!!.size)
            for (i in departmentList!!) {
                i.writeToParcel(dest, 0)
            }
        }
        // writeString accepts null, so these strings need no presence flag.
        dest.writeString(avatarUrl)
        dest.writeString(phone)
        // For sex = 1 this writes ints 1 and 1; for sex = null it writes only 0.
        if (sex == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sex)
        }
        if (userId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(userId)
        }
        dest.writeString(username)
        if (uid == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(uid!!)
        }
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(type!!)
        }
    }

    companion object {

        /**
         * Arguments are positional: children, classList and departmentList get empty lists,
         * avatarUrl and phone get String.empty(), sex and userId get 0, username gets
         * String.empty(), and uid and type stay null. Because sex is 0, sex_2 on this instance
         * yields "女".
         */
        fun error(): UserDetail {
            return UserDetail(emptyList(), emptyList(), emptyList(), String.empty(),
                    String.empty(), 0, 0, String.empty(), null, null)

        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserDetail> {
            // Reads must follow writeToParcel's order exactly; swapping any two reads misaligns
            // every field after them.
            override fun createFromParcel(`in`: Parcel): UserDetail {
                val children: ArrayList<Child>?
                if (0 == `in`.readInt()) {
                    children = null
                } else {
                    var childrenSize = `in`.readInt()
                    children = ArrayList<Child>(childrenSize)
                    // Counts down from the written size, so exactly that many elements are read; a
                    // non-null empty list (flag 1, size 0) comes back as an empty list rather than
                    // null.
                    while (childrenSize != 0) {
                        children.add(Child.CREATOR.createFromParcel(`in`))
                        childrenSize--
                    }
                }
                val classList: ArrayList<ClassInfo>?
                if (0 == `in`.readInt()) {
                    classList = null
                } else {
                    var classListSize = `in`.readInt()
                    classList = ArrayList<ClassInfo>(classListSize)
                    while (classListSize != 0) {
                        classList.add(ClassInfo.CREATOR.createFromParcel(`in`))
                        classListSize--
                    }
                }
                val departmentList: ArrayList<Department>?
                if (0 == `in`.readInt()) {
                    departmentList = null
                } else {
                    var departmentListSize = `in`.readInt()
                    departmentList = ArrayList<Department>(departmentListSize)
                    while (departmentListSize != 0) {
                        departmentList.add(Department.CREATOR.createFromParcel(`in`))
                        departmentListSize--
                    }
                }
                val _headimg = `in`.readString()
                val _phone = `in`.readString()
                val _sex: Int?
                if (0 == `in`.readInt()) {
                    _sex = null
                } else {
                    _sex = `in`.readInt()
                }
                val _tuid: Long?
                if (0 == `in`.readInt()) {
                    _tuid = null
                } else {
                    _tuid = `in`.readLong()
                }
                val _tuname = `in`.readString()
                val _uid: Long?
                if (0 == `in`.readInt()) {
                    _uid = null
                } else {
                    _uid = `in`.readLong()
                }
                val _type: Int?
                if (0 == `in`.readInt()) {
                    _type = null
                } else {
                    _type = `in`.readInt()
                }
                // The lists come back as ArrayLists, whatever list type was written.
                return UserDetail(children, classList, departmentList, _headimg, _phone, _sex, _tuid, _tuname, _uid, _type)
            }

            // Returns an array of nulls of the requested length for the framework to fill.
            override fun newArray(size: Int): Array<UserDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
