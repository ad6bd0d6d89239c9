/*
 * Holds a class's manager and student counts and its IMParent list, mapped from cCount, sCount and
 * classParent.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.google.gson.annotations.SerializedName

data class ClassMemberInfo(
    @SerializedName("cCount") val managerCount :Int,
    @SerializedName("sCount") val studentCount: Int,
    @SerializedName("classParent") val parentList:List<IMParent>?
){
    companion object{
        /**
         * Placeholder with zero counts and an empty list.
         */
        fun error()= ClassMemberInfo(0,0,listOf())
    }
}
