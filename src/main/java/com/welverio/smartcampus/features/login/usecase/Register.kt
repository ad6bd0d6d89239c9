/*
 * Use case that registers a new account through UserRepository from the fields collected in
 * Params, returning a Boolean outcome or a Failure.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

/**
 * 用户注册接口
 */
class Register @Inject constructor(private val repository: UserRepository): UseCase<Boolean, Register.Params>(){

    /**
     * The repository's Either is returned as is, with no mapping applied to the Boolean or the
     * Failure.
     */
    override suspend fun run(params: Params) : Either<Failure,Boolean> =
        repository.register(params.phone,params.avatarUrl, params.password)

    data class Params constructor(
        val phone: String, val verificationCode: String, val avatarUrl: String,
        val password: String, val deviceId: String
    )
}
