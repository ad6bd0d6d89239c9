/*
 * Fetches a whole week's period timetable by passing one period id per weekday to the attendance
 * repository in a single call. The success value is then normalised so callers always receive a
 * list.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class QueryWeekPeriodInfo(private val repository: AttendanceRepository) :
    UseCase<List<Period>, QueryWeekPeriodInfo.Params>() {

    /**
     * 查询一周的时间表
     */
    override suspend fun run(params: Params): Either<Failure, List<Period>> {
        // The seven ids are positional, so this Monday-to-Sunday order must match the repository's
        // parameter order, or a day silently gets another day's period.
        return repository.queryWeekPeriodInfo(
            params.mondayPeriodId,
            params.tuesdayPeriodId,
            params.wednesdayPeriodId,
            params.thursdayPeriodId,
            params.fridayPeriodId,
            params.saturdayPeriodId,
            params.sundayPeriodId
        ).map {
            // A null success value becomes an empty list, so callers need no null check.
            it ?: emptyList()
        }
    }

    data class Params(val mondayPeriodId: Long, val tuesdayPeriodId: Long,
                      val wednesdayPeriodId: Long, val thursdayPeriodId: Long,
                      val fridayPeriodId: Long, val saturdayPeriodId: Long,
                      val sundayPeriodId: Long)
}
