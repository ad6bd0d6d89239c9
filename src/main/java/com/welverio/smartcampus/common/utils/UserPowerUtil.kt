/*
 * Decides from the logged-in user's userType and the permission flags on LoginUser whether
 * contacts, groups and face attendance may be managed. hasPower sends the contacts type string to
 * either a teacher check or a parent/student check. Each check reads LoginUser.userInfo afresh on
 * every call, so the answer follows the current login. A null userInfo is refused by every check
 * except hasFaceAM, which still looks at the sub-authority list.
 */
package com.welverio.smartcampus.common.utils

import com.welverio.smartcampus.common.feature.LoginUser

object UserPowerUtil {

    private const val TAG = "UserPowerUtil"

    const val SUB_TEACHER_CONTACT = 1            //教师通讯录
    const val SUB_PARENT_STUDENT = 2             //家长学生
    const val SUB_SCHOOL_NOTICE = 3              //校务通知
    const val SUB_ATTENDANCE_STATISTICS = 4      //考勤统计
    const val SUB_ATTENDANCE_SETTINGS = 5        //考勤设置
    const val SUB_RAINBOW_SUGAR_TAPE = 6         //彩虹糖果带
    const val SUB_IC_CARD_MANAGEMENT = 7         //IC卡管理
    const val SUB_DEVICE_SETTINGS = 8            //设备设置
    const val SUB_CLASS_DYNAMICS = 9            //班级动态
    const val SUB_CLASS_NOTICE = 10 //班级通知
    const val SUB_HOME_WORK = 11 //作业模块
    const val SUB_CLASS_VOTE = 12 //投票模块

    /**
     * These are the numeric userType values compared in the checks below.
     */
    private const val SUPER_MANAGER = 0
    private const val CLASS_MANAGER = 1
    private const val ORDINARY_TEACHER = 2
    private const val PARENT = 3
    private const val GUEST = 4

    /**
     * These are the contact type strings for hasPower; STUDENT_TYPE and CHAT_TYPE are also the
     * values hasParentOrStudentPermissions looks for in its managerType argument.
     */
    const val TEACHER_TYPE = "0"
    const val PARENT_TYPE = "1"
    const val STUDENT_TYPE = "2"
    const val CHAT_TYPE = "3"

    /**
     * These reuse "1" and "2", so an EDIT_TYPE managerType takes the STUDENT_TYPE branch in
     * hasParentOrStudentPermissions.
     */
    const val MANAGEMENT_TYPE = "1"
    const val EDIT_TYPE = "2"

    const val CREATE_TEACHER_GROUP = "0"
    const val CREATE_PS_GROUP = "1"

    fun hasPower(contactsType: String, managerType: String): Boolean {
        return when (contactsType) {
            TEACHER_TYPE -> hasTeacherPermissions()
            // Parent and student contacts share one check; inside it, the managerType string, not
            // the contacts type, chooses the rule.
            PARENT_TYPE, STUDENT_TYPE -> hasParentOrStudentPermissions(managerType)
            else -> false
        }
    }

    private fun hasTeacherPermissions(): Boolean {
        val userInfo = LoginUser.userInfo
        return when {
            userInfo?.userType == SUPER_MANAGER -> true//有全部权限
            userInfo?.userType == CLASS_MANAGER -> true//有管理权限
            // An ordinary teacher depends on the edit-teacher-contacts flag; parents, guests and
            // unknown types are refused.
            userInfo?.userType == ORDINARY_TEACHER -> LoginUser.hasEditTeacherContactsPermission()//查看有访问权限
            else -> false
        }

    }

    private fun hasParentOrStudentPermissions(attr: String): Boolean {
        val userInfo = LoginUser.userInfo
        return when {
            attr == STUDENT_TYPE -> when {
                userInfo?.userType == SUPER_MANAGER || userInfo?.userType == CLASS_MANAGER -> true//有全部权限
                userInfo?.userType == ORDINARY_TEACHER -> LoginUser.hasEditParentPermission()//查看有访问权限
                userInfo?.userType == PARENT -> false
                else -> false
            }
            // For chat, every staff role from 0 to 2 passes without any flag check.
            attr == CHAT_TYPE -> when {
                userInfo?.userType == SUPER_MANAGER || userInfo?.userType == CLASS_MANAGER
                        || userInfo?.userType == ORDINARY_TEACHER -> true//有全部权限
                userInfo?.userType == PARENT -> false
                else -> false
            }
            else -> {
                // Any other managerType compares userType directly: 0 always passes, but 1 and 2
                // both need the edit-parent flag, unlike the student branch, where a class manager
                // passes outright. A class manager with the flag off gets true for "2" but false
                // for "1".
                when (userInfo?.userType) {
                    0 -> true//有管理权限
                    1, 2 -> LoginUser.hasEditParentPermission()//查看有访问权限
                    else -> false
                }
            }
        }
    }

    private fun hasTeacherSubPower(): String {
        var result = "-1"
        val userInfo = LoginUser.userInfo
        userInfo?.also {
            it.subShiro?.forEach {
                if (it == SUB_CLASS_DYNAMICS ||
                        it == SUB_CLASS_NOTICE ||
                        it == SUB_HOME_WORK ||
                        it == SUB_CLASS_VOTE) {
                    if (result == "-1") {
                        result = ""
                    }
                    result += it
                    result += ","
                }
            }
        }
        return result
    }

    fun hasCreateGroup(type: String): Boolean {
        val userInfo = LoginUser.userInfo
        // Super and class managers may always create a group, while an ordinary teacher needs
        // either of the two edit flags.
        return when (userInfo?.userType) {
            SUPER_MANAGER -> true
            CLASS_MANAGER -> true
            ORDINARY_TEACHER -> (LoginUser.hasEditTeacherContactsPermission()
                    || LoginUser.hasEditParentPermission())
            else -> false
        }
    }

    fun hasFaceAM(): Boolean {
        val userInfo = LoginUser.userInfo
        val shiro = LoginUser.getSubAuthority()
        // Super managers always pass. Anyone else, including a missing userInfo, passes only if
        // the sub-authority list contains 13, and a null list gives false.
        return when (userInfo?.userType) {
            SUPER_MANAGER -> true//拥有全部权限,超级管理员角色拥有人脸考勤权限
            else -> return (shiro?.contains(13) == true)
        }
    }
}
