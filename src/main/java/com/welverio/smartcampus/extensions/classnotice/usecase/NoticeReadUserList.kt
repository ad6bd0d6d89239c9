/*
 * Requests the users of one notice within a class, filtered by the isRead value. A null payload is
 * replaced with ReadUserStatus.error(), so the result is never null.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUserStatus
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class NoticeReadUserList(private val repository: ClassNoticeRepository) :
    UseCase<ReadUserStatus, NoticeReadUserList.Params>() {
    override suspend fun run(params: Params): Either<Failure, ReadUserStatus> =
        repository.noticeReadUserList(params.classId, params.noticeId, params.isRead).map {
            // A missing payload is reported through ReadUserStatus.error() inside the successful
            // result, not as a Failure.
            it ?: ReadUserStatus.error()
        }

    data class Params(
        val classId: Long,
        val noticeId: Long,
        val isRead: Int
    )
}
