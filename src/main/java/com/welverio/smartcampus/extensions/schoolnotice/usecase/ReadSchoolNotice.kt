/*
 * Calls readNotice with a single notice id and returns its Either<Failure, Boolean> unchanged.
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * Description: 变更学校通知阅读状态
 */
class ReadSchoolNotice constructor(private val repository: SchoolNoticeRepository) : UseCase<Boolean, ReadSchoolNotice.Params>() {

    /**
     * Same shape as the delete flow: one id in, the repository's result out, with no retry or
     * mapping at this level.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.readNotice(params.noticeId)

    data class Params(val noticeId: Long)
}
