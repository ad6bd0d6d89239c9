/*
 * Sends an SMS invitation through the message repository with the target id, phone and user type
 * from Params, plus a school id taken from LoginUser.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class InviteUserBySms(private val repository: MessageRepository) : UseCase<Boolean, InviteUserBySms.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // The school id is read on each run, so it follows the login state at that moment, not the
        // state when the use case was built.
        return repository.inviteUserBySms(params.targetId, params.phone, params.userType, LoginUser.getSchoolId())
    }

    data class Params(val targetId: Long, val phone: String, val userType: Int)
}
