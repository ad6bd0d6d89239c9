/*
 * Updates a student attendance schedule by forwarding the schedule id, name and two id collections
 * to the repository, and returns its Boolean outcome.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * The input type is UpdateTeacherScheduler.Params, so any change to that data class also changes
 * this use case's input.
 */
class UpdateStudentScheduler(private val repository: AttendanceRepository) :
    UseCase<Boolean, UpdateTeacherScheduler.Params>() {

    /**
     * 更新学生的出勤安排
     */
    public override suspend fun run(params: UpdateTeacherScheduler.Params): Either<Failure, Boolean> {
        return repository.updateStudentPeriod(
            params.scheduleId,
            params.schedulerName,
            params.teacherIds,
            params.periodIds
        )
    }
}
