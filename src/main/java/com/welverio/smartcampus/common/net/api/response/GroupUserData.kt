/*
 * Holds teacher data, parent data and an Int type together, all nullable and defaulting to null,
 * with no serialization annotations.
 */
package com.welverio.smartcampus.common.net.api.response

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.IMParent

data class GroupUserData(
    // 老师信息
    var teacherData: TeacherGradeVo? = null,
    // 家长信息
    var parentData: IMParent? = null,
    var type: Int? =null
) {
}
