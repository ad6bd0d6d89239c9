/*
 * Use case that requests a dynamic SMS verification code for a phone number through SmsRepository,
 * returning a Boolean or a Failure.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.SmsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

/**
 * 获取手机动态验证码
 * @param phone 手机号
 */
class VerificationCode@Inject constructor(
private val repository: SmsRepository
): UseCase<Boolean, VerificationCode.Param>(){

        /**
         * The repository's Either is returned unchanged, so any Failure reaches the caller as it
         * was reported.
         */
        override suspend fun run(params: Param): Either<Failure, Boolean> =
        repository.getVerificationCode(params.phone)

        data class Param (val phone: String, val type: Int)
}
