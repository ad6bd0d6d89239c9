/*
 * Use case that sends extra registration details for a phone number to UserRepository and returns
 * the Boolean outcome or a Failure.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

/**
 * 用户补充注册信息
 */
class SupplementRegister @Inject constructor(private val repository: UserRepository): UseCase<Boolean, SupplementRegister.Params>(){

    /**
     * The three fields are passed by position as phone, avatarUrl, then password, so this order
     * must match the repository's signature.
     */
    override suspend fun run(params: Params) : Either<Failure,Boolean> =
        repository.supplementRegister(params.phone,params.avatarUrl,params.password)


    data class Params(
        val phone: String, val avatarUrl: String, val password: String
    )
}
