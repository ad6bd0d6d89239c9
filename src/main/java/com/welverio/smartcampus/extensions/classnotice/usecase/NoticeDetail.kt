/*
 * Fetches one notice's detail by id and puts in ClassNoticeDetail.empty() when the repository
 * returns no body, so callers always get a non-null detail.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNoticeDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class NoticeDetail(private val repository: ClassNoticeRepository) :
    UseCase<ClassNoticeDetail, NoticeDetail.Params>() {
    override suspend fun run(params: Params): Either<Failure, ClassNoticeDetail> =
        repository.noticeDetail(params.id).map {
            // A non-null result here does not prove that the notice exists.
            it ?: ClassNoticeDetail.empty()
        }

    data class Params(val id: Long)
}
