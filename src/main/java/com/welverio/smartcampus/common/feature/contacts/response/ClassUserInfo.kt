/*
 * Pairs a class name with a nullable TeacherGradeVo manager list, which Gson maps from cname and
 * manager.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.google.gson.annotations.SerializedName

data class ClassUserInfo (
    @SerializedName("cname") val className:String,
    @SerializedName("manager") val managerList:List<TeacherGradeVo>?
){
    companion object{
        /**
         * Placeholder with a String.empty() name and an empty manager list.
         */
        fun error()= ClassUserInfo(String.empty(), listOf())
    }
}
