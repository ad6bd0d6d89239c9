/*
 * Wraps the attendance repository's global-period call as a use case, returning either a Failure
 * or a Boolean. Params gathers morning and afternoon class times, check-in lead and delay times, a
 * rule name and a count, and run forwards them unchanged.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddGlobalPeriod(private val repository: AttendanceRepository) : UseCase<Boolean, AddGlobalPeriod.Params>() {
    data class Params(
        val earlyStart: String,// 早上上课时间
        val earlyEnd: String,// 早上下课时间
        val earlyStartAhead: String,// 早上上课打卡提前时间
        val earlyEndDelay: String,// 早上下课打卡延后时间
        val laterStart: String,// 下午上课时间
        val laterEnd: String,// 下午下课时间
        val laterStartAhead: String,// 下午上课打卡提前时间
        val laterEndDelay: String,// 下午下课打卡延后时间
        val periodName: String,// 规则名字
        val periodTurns: Int // 节数
    )

    /**
     * All eight time values are Strings, so their order here must match the repository's parameter
     * order; a swap would still compile.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean>
            = repository.addGlobalPeriod(
        params.earlyStart,
        params.earlyEnd,
        params.earlyStartAhead,
        params.earlyEndDelay,
        params.laterStart,
        params.laterEnd,
        params.laterStartAhead,
        params.laterEndDelay,
        params.periodName,
        params.periodTurns)
}
