/*
 * Looks up the read status of one notice, optionally narrowed by a class id, and replaces a null
 * success with NoticeReadStatus.error().
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.feature.schoolnotice.response.NoticeReadStatus
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取阅读状态
 */
class GetNoticeReadStatus constructor(private val repository: SchoolNoticeRepository) : UseCase<NoticeReadStatus, GetNoticeReadStatus.Params>() {

    override suspend fun run(params: Params): Either<Failure, NoticeReadStatus> {
        // classId may be null and is forwarded as is; what a null class id means is decided by
        // getReadUserStatus, not here.
        return repository.getReadUserStatus(params.classId, params.noticeId).map {
            it ?: NoticeReadStatus.error()
        }
    }

    data class Params(val classId: Long?,val noticeId: Long)
}
