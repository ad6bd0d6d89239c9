/*
 * Holds a class id and name with its TeacherGradeVo list, which Gson reads from cid, cname and
 * teacherVos; managerList may be null.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.google.gson.annotations.SerializedName

data class ClassManagerList (
    @SerializedName("cid") val classId:Long,
    @SerializedName("cname") val className:String,
    @SerializedName("teacherVos") val managerList:List<TeacherGradeVo>?
){
    companion object{
        /**
         * Placeholder with id 0, a String.empty() name and an empty list.
         */
        fun error()= ClassManagerList(0,String.empty(),listOf())
    }
}
