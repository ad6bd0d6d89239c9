/*
 * Fetches one page of notices through getNoticeList with the given page and pageSize, mapping a
 * null result to an empty list.
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取通知列表
 */
class GetNoticeList constructor(private val repository: SchoolNoticeRepository) : UseCase<List<SchoolNotice>, GetNoticeList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<SchoolNotice>> {
        // A null page and an empty page look identical to callers after this step; page and
        // pageSize are forwarded without any range check.
        return repository.getNoticeList(params.page, params.pageSize).map { it ?: listOf() }
    }

    data class Params(val page: Int, val pageSize: Int)
}
