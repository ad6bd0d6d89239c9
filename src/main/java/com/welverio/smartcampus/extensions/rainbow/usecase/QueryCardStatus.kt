/*
 * Queries a card's status by its ISN through the repository. It maps the Either result so that a
 * null payload becomes CardStatus.error(), which keeps the declared CardStatus type non-null.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.CardStatus
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryCardStatus @Inject constructor(private val repository: RainbowRepository) : UseCase<CardStatus, QueryCardStatus.Params>() {
    override suspend fun run(params: Params) = repository.queryCardStatus(params.cardIsn).map { it ?: CardStatus.error() }

    /**
     * The ISN string is forwarded as given, without trimming or validation.
     */
    data class Params(val cardIsn: String)
}
