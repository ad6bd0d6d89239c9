/*
 * Fetches the bound-card detail for a user, given by userId and userType, from the repository and
 * returns it as an Either of Failure or BoundCardDetail.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class QueryBindCardDetail(private val repository: RainbowRepository) :
    UseCase<BoundCardDetail, QueryBindCardDetail.Params>() {
    override suspend fun run(params: Params): Either<Failure, BoundCardDetail> {
        return repository.queryBindCardDetail(
            params.userId, params.userType
        ).map {
            // A null detail from the repository becomes BoundCardDetail.error(), so callers that
            // handle the success side never receive null.
            it ?: BoundCardDetail.error()
        }
    }

    data class Params(val userId: Long, val userType: Int)

}
