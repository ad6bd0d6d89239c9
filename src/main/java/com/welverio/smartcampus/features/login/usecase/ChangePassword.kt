/*
 * Use case that asks UserRepository to change the password tied to a phone number, passing the
 * verification code along, and reports a Boolean outcome or a Failure.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

class ChangePassword @Inject constructor(
    private val repository: UserRepository
): UseCase<Boolean, ChangePassword.Param>(){

    /**
     * Named arguments keep the three strings bound to the right repository parameters, whatever
     * order they are declared in.
     */
    override suspend fun run(params: Param): Either<Failure, Boolean> =
        repository.changePassword(newPassword = params.newPassword,phone = params.phone,verifyCode = params.verifyCode)

    data class Param(
        val newPassword: String,
        val phone: String,
        val verifyCode: String
    )
}
