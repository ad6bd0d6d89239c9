/*
 * Invites a teacher through the message repository by passing the six Params fields to
 * inviteTeacher and returning its result.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class InviteTeacher constructor(private val repository: MessageRepository):UseCase<Boolean,InviteTeacher.Params>() {

    /**
     * The positional order must match inviteTeacher; sex is an Int here, unlike the String that
     * AgreeApplication passes.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =
        repository.inviteTeacher(params.phone,params.sex,
            params.schoolId,params.teacherName,params.verificationCode,params.operator)


    data class Params(
        val phone:String,
        val sex:Int,
        val schoolId:Long,
        val teacherName:String,
        val verificationCode:String,//验证码
        val operator:String
    )
}
