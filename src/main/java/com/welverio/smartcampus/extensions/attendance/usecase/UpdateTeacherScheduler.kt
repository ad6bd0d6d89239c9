/*
 * Updates a teacher attendance schedule by passing Params straight to the repository's teacher
 * period update and returning its Boolean result in Either.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class UpdateTeacherScheduler(private val repository: AttendanceRepository) :
    UseCase<Boolean, UpdateTeacherScheduler.Params>() {

    /**
     * 更新教师的出勤安排
     */
    public override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.updateTeacherPeriod(
            params.scheduleId,
            params.schedulerName,
            params.teacherIds,
            params.periodIds
        )
    }

    /**
     * UpdateStudentScheduler also takes this as its input. Because periodIds is a LongArray, the
     * generated equals and hashCode compare it by reference, not by content.
     */
    data class Params(
        val scheduleId: Long,
        val schedulerName: String,
        val teacherIds: List<Long>,
        val periodIds: LongArray
    )
}
