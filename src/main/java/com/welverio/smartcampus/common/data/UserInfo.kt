/*
 * Mutable holder for an account's profile, school and messaging-token fields. Every field is
 * nullable and has a default, so an instance can be built without arguments and then filled in by
 * assignment. The teacher and class-parent records start as null.
 */
package com.welverio.smartcampus.common.data

import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.net.api.response.ClassParentVo
import com.welverio.smartcampus.common.net.api.response.SchoolTeacherVo

class UserInfo {
    var nickname: String? = String.empty()
    var realname: String? = String.empty()
    var account: String? = String.empty()
    var userName: String? = String.empty()
    var headimg: String? = String.empty()
    var userType: Int? = 0
    var userId: Long? = 0
    var schoolId: Long? = 0
    var agentId: Int? = 0
    var schoolName: String? = String.empty()
    var subShiro: List<Int>? = null
    var accid: String? = String.empty()
    var accToken: String? = String.empty()
    var advertisementState: Int? = 0
    var teacherVo: SchoolTeacherVo? = null
    var classParentVo: ClassParentVo? = null
}
