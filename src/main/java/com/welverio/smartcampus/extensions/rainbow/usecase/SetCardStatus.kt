/*
 * Routes a card status change to one of two repository calls according to operateType. Values 0
 * and 1 go to resumeCardStatus, and 2 to 4 go to setCardException. Any other value makes run throw
 * IllegalArgumentException instead of returning a Failure.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class SetCardStatus(private val repository: RainbowRepository) :
    UseCase<Boolean, SetCardStatus.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return when (params.operateType) {
            0, 1 -> {
                repository.resumeCardStatus(
                    params.cardIsn,
                    params.cardId,
                    params.userType,
                    params.operateType
                )
            }
            2, 3, 4 -> {
                repository.setCardException(
                    params.cardIsn,
                    params.cardId,
                    params.userType,
                    params.operateType - 2
                )
            }
            else -> {
                throw IllegalArgumentException("非法参数")
            }
        }
    }

    data class Params(
        val cardIsn: String,
        val cardId: Long,
        val userType: Int,
        val operateType: Int
    )
}
