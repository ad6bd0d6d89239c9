/*
 * Looks up the dates and times that belong to one period ID through the attendance repository,
 * returns a PeriodList, and puts PeriodList.error() in place of a null value from a successful
 * call.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.PeriodList
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class QueryDateTimeByPeriodId(private val repository: AttendanceRepository) :
        UseCase<PeriodList, QueryDateTimeByPeriodId.Params>() {

    /**
     * Only the period ID is needed; wrapping it in Params fits the UseCase parameter type.
     */
    data class Params(val periodId: Long)

    override suspend fun run(params: Params): Either<Failure, PeriodList> {
        /**
         * This uses the same null fallback as the daily attendance query, so the success side is
         * always a PeriodList.
         */
        return repository.queryDateTimeByPeriodId(params.periodId).map { it ?: PeriodList.error() }
    }
}
