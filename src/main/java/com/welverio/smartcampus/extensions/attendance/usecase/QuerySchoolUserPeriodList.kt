/*
 * Fetches the UserSchedulers for the current user through the attendance repository without any
 * parameters, and maps a null value to UserSchedulers.error() so the result is non-null.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.UserSchedulers
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

/**
 * 获取当前学校老师的班级和课程
 */
class QuerySchoolUserPeriodList(private val repository: AttendanceRepository) : UseCase<UserSchedulers, None>() {
    override suspend fun run(params: None): Either<Failure, UserSchedulers> = repository.querySchoolUserPeriodList().map {
        // Unlike the list use cases, which fall back to an empty list, this one falls back to an
        // error object, so callers see an explicit placeholder.
        it ?: UserSchedulers.error()
    }
}
