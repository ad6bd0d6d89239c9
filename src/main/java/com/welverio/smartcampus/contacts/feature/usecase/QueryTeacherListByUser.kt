/*
 * Asks the attendance repository for a teacher list with no parameters and turns a null success
 * value into an empty list, so callers get a non-null List<TeacherGradeVo>.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class QueryTeacherListByUser(private val repository: AttendanceRepository) : UseCase<List<TeacherGradeVo>, UseCase.None>() {

    override suspend fun run(params: None): Either<Failure, List<TeacherGradeVo>> {
        return repository.queryTeacherList().map {
            // From here on, an empty list can mean either no teachers or a null response, and the
            // two can't be told apart.
            it ?: emptyList()
        }
    }
}
