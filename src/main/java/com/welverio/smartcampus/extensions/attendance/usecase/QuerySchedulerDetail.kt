/*
 * Fetches a Scheduler by scheduler id and type from the attendance repository, and replaces a null
 * repository value with Scheduler.error() so the use case never yields null.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.Scheduler
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 根据排课id及类型查询排课详情
 */
class QuerySchedulerDetail(private val repository: AttendanceRepository) : UseCase<Scheduler, QuerySchedulerDetail.Params>() {
    override suspend fun run(params: Params): Either<Failure, Scheduler> = repository.querySchedulerDetail(params.schedulerId, params.type).map {
        it ?: Scheduler.error()
    }

    /**
     * type is a plain Int forwarded as is to querySchedulerDetail; no range or allowed values are
     * checked in this class.
     */
    data class Params(val schedulerId: Long, val type: Int)
}
