/*
 * Holds a logged-in user's profile, with optional guardian or teacher details and a list of
 * permission ids. Strings start empty and numbers start at zero rather than null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.welverio.smartcampus.common.extensions.empty

class UserInfo {
    //监护人信息
    var classParentVo: ClassParentVo? = null
    //登录老师所拥有的权限
    var subShiro:MutableList<Int>? = null

    var teacherVo: SchoolTeacherVo? = null

    var accToken:String? = String.empty()
    var accid: String? = String.empty()

    var account: String? = String.empty()

    var agentId: Int? = 0

    var headimg: String? = String.empty()

    var schoolName: String? = String.empty()

    var schoolId: Long? = 0

    var userId: Long? = 0

    var userName: String? = String.empty()

    var userType: Int? = 0
}
