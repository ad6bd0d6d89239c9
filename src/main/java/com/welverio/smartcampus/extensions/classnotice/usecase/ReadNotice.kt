/*
 * Marks one notice as read by its id and returns the repository's Either unchanged.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class ReadNotice(private val repository: ClassNoticeRepository) : UseCase<Boolean, ReadNotice.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.readNotice(params.noticeId)

    /**
     * Only the notice id is sent, and no class or user id is part of the request.
     */
    data class Params(val noticeId: Long)
}
