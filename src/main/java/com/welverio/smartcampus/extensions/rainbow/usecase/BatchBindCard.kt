/*
 * Binds cards as a batch. run gives the whole list of BatchBandCard requests to the repository in
 * one call and returns its Either of Failure or Boolean unchanged.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.request.BatchBandCard
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class BatchBindCard(private val repository: RainbowRepository) :
    UseCase<Boolean, BatchBindCard.Params>() {
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.batchBindCard(
            params.bindRequest
        )
    }

    data class Params(val bindRequest: List<BatchBandCard>)

}
