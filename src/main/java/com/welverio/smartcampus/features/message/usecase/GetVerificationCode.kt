/*
 * Requests a verification code for the phone number in Params through the message repository and
 * returns the repository's Boolean result unchanged.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.interactor.UseCase

class GetVerificationCode constructor(private val repository: MessageRepository):UseCase<Boolean,GetVerificationCode.Params>() {

    override suspend fun run(params: Params)=repository.getVerificationCode(params.phone)

    data class Params(
        val phone:String
    )
}
