/*
 * Asks the attendance repository for the period status of a set of teachers within one school, and
 * returns a list of TeacherGradeVo entries.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class CheckTeachersPeriodStatus(private val repository: AttendanceRepository) :
        UseCase<List<TeacherGradeVo>, CheckTeachersPeriodStatus.Params>() {

    /**
     * schoolId scopes the lookup and teacherIds lists the teachers to check; an empty list is
     * forwarded without any check.
     */
    data class Params(val teacherIds: List<Long>, val schoolId: Long)

    override suspend fun run(params: Params): Either<Failure, List<TeacherGradeVo>> {
        /**
         * The repository method is named checkTeacherPeriodStatus, in the singular; a null success
         * value becomes an empty list.
         */
        return repository.checkTeacherPeriodStatus(params.teacherIds, params.schoolId).map { it.orEmpty() }
    }
}
