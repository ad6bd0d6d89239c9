/*
 * Looks up one card's detail by passing its ISN, id and status to the repository. It then maps the
 * Either result so that a null payload becomes CardDetail.error(), giving the UseCase a non-null
 * CardDetail.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.CardDetail
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryCardDetail @Inject constructor(private val repository: RainbowRepository) : UseCase<CardDetail, QueryCardDetail.Params>() {
    override suspend fun run(params: Params) = repository.queryCardDetail(params.cardIsn, params.cardId, params.cardStatus).map { it ?: CardDetail.error() }

    /**
     * The field order matches the order of the repository call's arguments.
     */
    data class Params(val cardIsn: String, val cardId: Long, val cardStatus: Int)
}
