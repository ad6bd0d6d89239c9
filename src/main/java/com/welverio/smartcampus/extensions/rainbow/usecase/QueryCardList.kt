/*
 * Fetches one page of cards filtered by status from the repository. A null list payload is mapped
 * to an empty list, so callers can iterate without null checks.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryCardList @Inject constructor(private val repository: RainbowRepository) : UseCase<List<UserBoundCard>, QueryCardList.Params>() {
    override suspend fun run(params: Params) = repository.queryCardList(params.cardStatus, params.page, params.pageSize).map { it ?: emptyList() }

    /**
     * page and pageSize go straight to the repository, and no range check happens here.
     */
    data class Params(val cardStatus: Int, val page: Int, val pageSize: Int)
}
