/*
 * Retrieves the PeriodTime for one period id from the attendance repository, and maps a null
 * repository value to PeriodTime.error() so the success type stays non-null.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.PeriodTime
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 根据课程id获取课程的开始结束时间
 */
class QueryPeriodTime(private val repository: AttendanceRepository) : UseCase<PeriodTime, QueryPeriodTime.Params>() {
    override suspend fun run(params: Params): Either<Failure, PeriodTime> = repository.queryPeriodTime(params.periodId).map {
        it ?: PeriodTime.error()
    }

    /**
     * periodId is a non-null Long, unlike the nullable studentId in QueryMyPeriodDetail.Params, so
     * every call must supply one.
     */
    data class Params(val periodId: Long)
}
