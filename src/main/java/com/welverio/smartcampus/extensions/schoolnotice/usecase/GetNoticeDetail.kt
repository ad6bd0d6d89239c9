/*
 * Loads the detail of a single notice by id and substitutes SchoolNoticeDetail.error() when the
 * repository succeeds with no detail, keeping the success type non-null.
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNoticeDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetNoticeDetail constructor(private val repository: SchoolNoticeRepository) : UseCase<SchoolNoticeDetail, GetNoticeDetail.Params>() {

    override suspend fun run(params: Params): Either<Failure, SchoolNoticeDetail> {
        // Example: a successful null response for noticeId 42 yields SchoolNoticeDetail.error()
        // instead, so callers cannot assume every detail came from the server.
        return repository.getNoticeDetail(params.noticeId).map { it ?: SchoolNoticeDetail.error() }
    }

    data class Params(val noticeId: Long)
}
