/*
 * Loads the period list from the attendance repository with no input, using UseCase.None as the
 * parameter type, and turns a null value into an empty list.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

/**
 * 查询当前学校的课程列表
 */
class QueryPeriodList(private val repository: AttendanceRepository) : UseCase<List<Period>, None>() {
    override suspend fun run(params: None): Either<Failure, List<Period>> = repository.queryPeriodList().map {
        // A null value becomes an empty list rather than an error object, so callers cannot tell a
        // null response apart from zero periods.
        it ?: emptyList()
    }
}
