/*
 * Looks up one student's clock record for an attendance date through the attendance repository,
 * and turns a null repository value into UserClockRecord.error() so the use case always yields a
 * non-null record.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.UserClockRecord
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 根据学生id及日期查询课程详情
 */
class QueryMyPeriodDetail(private val repository: AttendanceRepository) : UseCase<UserClockRecord, QueryMyPeriodDetail.Params>() {
    override suspend fun run(params: Params): Either<Failure, UserClockRecord> = repository.queryMyPeriodDetail(params.studentId, params.attendanceDate).map {
        it ?: UserClockRecord.error()
    }

    /**
     * Both fields are nullable and are passed to the repository unchanged, since this class adds
     * no check for a missing id or date.
     */
    data class Params(val studentId: Long?, val attendanceDate: String?)
}
