/*
 * Maps one DepartmentDetail to a TeacherGradeVo list by delegating entirely to
 * DataEngine.mapDepartmentDetailToTeacherList, as a stateless function object holding no state.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentDetail
import com.welverio.smartcampus.contacts.data.DataEngine

internal object DepartmentDetailToTeacherGradeList :
    Function1<DepartmentDetail, List<TeacherGradeVo>> {
    override fun invoke(detail: DepartmentDetail) = DataEngine.mapDepartmentDetailToTeacherList(detail)
}
