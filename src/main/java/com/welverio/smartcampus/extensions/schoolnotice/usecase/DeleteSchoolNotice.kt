/*
 * Deletes one school notice by passing its id straight to the repository and returning the
 * repository's Either result unchanged.
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * Description: 删除学校通知
 */
class DeleteSchoolNotice constructor(private val repository: SchoolNoticeRepository) : UseCase<Boolean, DeleteSchoolNotice.Params>() {

    /**
     * No mapping is applied, so whatever Boolean or Failure the repository returns reaches the
     * caller as is.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.deleteNotice(params.noticeId)

    data class Params(val noticeId: Long)
}
