/*
 * Fetches one page of published notices from getMyPublishNoticeList, paged by page and pageSize,
 * and hands back a non-null list.
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetMyPublishedNoticeList constructor(private val repository: SchoolNoticeRepository) : UseCase<List<SchoolNotice>, GetMyPublishedNoticeList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<SchoolNotice>> {
        // The lambda only turns a null success value into listOf(), so callers can show an empty
        // page without a null check; paging values go through unchecked.
        return repository.getMyPublishNoticeList(params.page, params.pageSize).map { it ?: listOf() }
    }

    data class Params(val page: Int,val pageSize: Int)
}
