/*
 * Loads the list of TeacherGradeVo entries from the attendance repository with no parameters, and
 * turns a null value into an empty list.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

/**
 * 查询老师列表
 */
class QueryTeacherList(private val repository: AttendanceRepository) : UseCase<List<TeacherGradeVo>, None>() {
    override suspend fun run(params: None): Either<Failure, List<TeacherGradeVo>> = repository.queryTeacherList().map {
        // The empty-list fallback makes a null response look the same as a response with no
        // teachers, so callers cannot tell the two apart.
        it ?: emptyList()
    }
}
