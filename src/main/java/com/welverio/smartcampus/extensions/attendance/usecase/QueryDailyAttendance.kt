/*
 * Loads the clock-in data for one user on one date, with a flag that picks the teacher or
 * non-teacher query, and puts DailyClockData.error() in place of a null success value.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.DailyClockData
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class QueryDailyAttendance(private val repository: AttendanceRepository) :
        UseCase<DailyClockData, QueryDailyAttendance.Params>() {

    /**
     * date is a String handed over as it is; its format is not checked here.
     */
    data class Params(val date: String, val userId: Long, val isTeacher: Boolean)

    override suspend fun run(params: Params): Either<Failure, DailyClockData> {
        /**
         * The elvis fallback keeps the success type non-null, so callers get a DailyClockData
         * object and never null.
         */
        return repository.queryDailyClockData(params.date, params.userId, params.isTeacher).map { it ?: DailyClockData.error() }
    }
}
