/*
 * Bundles a grade list and a teacher list into one Parcelable, handing each element to its own
 * type's parcel code. The grade block is written and read before the teacher block, so a change to
 * either element type's parcel layout shifts everything read after it.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo

data class SchoolGreadDetailVo(var gradeVos: List<SchoolGradeVo>? = null, var teacherVos: List<TeacherGradeVo>? = null): Parcelable {
    // Each list is preceded by a flag int marking whether it is present, then its size and the items
    private constructor(source: Parcel) : this(
            if (source.readInt()!=0) MutableList(source.readInt()) { SchoolGradeVo.CREATOR.createFromParcel(source) } else null,
            if (source.readInt()!=0) MutableList(source.readInt()) { TeacherGradeVo.CREATOR.createFromParcel(source) as TeacherGradeVo } else null)

    override fun describeContents() = 0

    /**
     * A null list writes only flag 0, while an empty one writes 1 then 0, so null and empty come
     * back as different values; for example, null grades and two teachers give 0, 1, 2, then both
     * teacher records.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val grades = gradeVos
        if (grades!=null){
            writeInt(1)
            writeInt(grades.size)
            for (vo in grades) {
                vo.writeToParcel(this, 0)
            }
        }else{
            writeInt(0)
        }
        val teachers = teacherVos
        if (teachers!=null){
            writeInt(1)
            writeInt(teachers.size)
            for (vo in teachers) {
                vo.writeToParcel(this, 0)
            }
        }else{
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SchoolGreadDetailVo> = object : Parcelable.Creator<SchoolGreadDetailVo> {
            override fun createFromParcel(source: Parcel): SchoolGreadDetailVo = SchoolGreadDetailVo(source)
            override fun newArray(size: Int): Array<SchoolGreadDetailVo?> = arrayOfNulls(size)
        }
    }

}
