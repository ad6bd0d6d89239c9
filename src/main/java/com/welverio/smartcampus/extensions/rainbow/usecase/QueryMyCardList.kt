/*
 * Fetches the card list from queryMyCardList without parameters. A null payload is mapped to an
 * empty list, so the UseCase result stays a non-null List<UserBoundCard>.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryMyCardList @Inject constructor(private val repository: RainbowRepository) : UseCase<List<UserBoundCard>, UseCase.None>() {
    /**
     * The None argument is never read.
     */
    override suspend fun run(params: None) = repository.queryMyCardList().map { it ?: emptyList() }

}
