/*
 * Deletes a single notice by id and hands back the repository's Either result with no mapping.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeleteNotice(private val repository: ClassNoticeRepository) : UseCase<Boolean, DeleteNotice.Params>() {

    /**
     * Whatever the repository returns, whether a Boolean or a Failure, is passed through
     * untouched.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.deleteNotice(params.id)

    data class Params(val id: Long)
}
