/*
 * Fetches a single SchedulerItem for a period id from the attendance repository, substituting
 * SchedulerItem.error() whenever the repository value is null.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.SchedulerItem
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 根据课程id查询
 */
class QueryPeriodDetailById(private val repository: AttendanceRepository) : UseCase<SchedulerItem, QueryPeriodDetailById.Params>() {
    override suspend fun run(params: Params): Either<Failure, SchedulerItem> = repository.queryPeriodDetailById(params.periodId).map {
        // The elvis fallback keeps the declared result non-null, so callers get the error
        // placeholder instead of null and must tell it apart from a real item.
        it ?: SchedulerItem.error()
    }

    data class Params(val periodId: Long)
}
