/*
 * Binds cards to a user. run passes cardIsnList, userId and userType straight to the repository in
 * one call and returns its Either of Failure or Boolean untouched.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class BindCard(private val repository: RainbowRepository) :
    UseCase<Boolean, BindCard.Params>() {
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.bindCard(
            params.cardIsnList,
            params.userId,
            params.userType
        )
    }

    data class Params(val cardIsnList: List<String>, val userId: Long, val userType: Int)

}
