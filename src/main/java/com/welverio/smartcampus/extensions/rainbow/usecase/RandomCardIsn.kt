/*
 * Requests a card ISN string from the repository, passing the times count from Params. A null
 * success value is replaced with String.empty(), so callers receive a non-null String on success.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class RandomCardIsn(private val repository: RainbowRepository) :
    UseCase<String, RandomCardIsn.Params>() {

    override suspend fun run(params: Params): Either<Failure, String> {
        return repository.randomCardIsn(params.times)
            .map {
                it ?: String.empty()
            }
    }

    /**
     * times is handed to randomCardIsn as is, with no range check here.
     */
    data class Params(val times: Int)
}
