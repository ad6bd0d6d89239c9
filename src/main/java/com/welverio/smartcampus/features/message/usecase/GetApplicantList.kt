/*
 * Fetches one page of applicants from the message repository, with the page chosen by page and
 * pageSize.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetApplicantList constructor(private val repository: MessageRepository) :UseCase<List<Applicant>, GetApplicantList.Params>() {

    /**
     * The map step turns a null success value into an empty list, so callers get a non-null list.
     */
    override suspend fun run(params: Params) = repository.getApplicantList(
        params.page,
        params.pageSize
    ).map { it ?: listOf() }

    data class Params(
        val page:Int,
        val pageSize:Int
    )
}
