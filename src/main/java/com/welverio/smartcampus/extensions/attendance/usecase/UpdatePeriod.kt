/*
 * Updates one stored timetable period by passing every Params field, unchanged, to the
 * repository's global period update, and returns its Boolean result inside Either. The early and
 * later groups each hold a start, an end and an ahead or delay value, all kept as strings.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class UpdatePeriod(private val repository: AttendanceRepository) :
    UseCase<Boolean, UpdatePeriod.Params>() {

    /**
     * 更新指定的时间表
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // All twelve values are positional, so their order here must follow updateGlobalPeriod's
        // parameters; the strings are passed on without parsing or checking.
        return repository.updateGlobalPeriod(
            params.periodId,
            params.schoolId,
            params.periodName,
            params.periodTurns,
            params.earlyStart,
            params.earlyEnd,
            params.earlyStartAhead,
            params.earlyEndDelay,
            params.laterStart,
            params.laterEnd,
            params.laterStartAhead,
            params.laterEndDelay
        )
    }

    data class Params(
        val periodId: Long,
        val schoolId: Long,
        val periodName: String,
        val periodTurns: Int,
        val earlyStart: String,
        val earlyEnd: String,
        val earlyStartAhead: String,
        val earlyEndDelay: String,
        val laterStart: String,
        val laterEnd: String,
        val laterStartAhead: String,
        val laterEndDelay: String
    )
}
