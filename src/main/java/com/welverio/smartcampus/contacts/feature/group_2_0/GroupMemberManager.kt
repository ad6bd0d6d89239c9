/*
 * Holds one shared, nullable callback that takes an Int plus an optional TeacherGradeVo and
 * IMParent.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.IMParent

object GroupMemberManager {
    var selectedUserListener: ((Int, TeacherGradeVo?, IMParent?) -> Unit)? = null
}
