/*
 * Deprecated login response holding optional parent and teacher records plus two status flags that
 * the role checks read.
 */
package com.welverio.smartcampus.common.feature.user.response

import com.google.gson.annotations.SerializedName

/**
 * 登录流程和数据模型已修改。
 * 已过时
 */
@Deprecated("登录流程和数据模型已修改。已过时")
data class UserInfo(
    @SerializedName(value = "classParentVo")
    val parent: ParentBean?,   // 家长信息
    val parentStatus: Int,         // int 0未认证家长 1已认证家长
    val teacherStatus: Int,        // 0未认证老师 1已认证老师
    @SerializedName(value = "teacherVo")
    val teacher: TeacherBean?   // 老师信息
) {

    /**
     * Any status above zero counts, so only 0 or a negative value means not verified.
     */
    val isTeacher: Boolean
        get() = teacherStatus > 0

    val isParent: Boolean
        get() = parentStatus > 0

    companion object {
        /**
         * Fallback value with no records and both statuses 0, so isTeacher and isParent are both
         * false.
         */
        fun error(): UserInfo {
            return UserInfo(
                null,
                0,
                0,
                null
            )
        }
    }
}
