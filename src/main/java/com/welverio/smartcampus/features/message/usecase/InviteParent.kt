/*
 * Sends a parent invitation through the message repository: run passes every Params field,
 * including the verification code, to inviteParent and returns its result.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class InviteParent constructor(
    private val repository: MessageRepository
): UseCase<Boolean, InviteParent.Params>() {
    /**
     * Arguments are positional, so their order must match inviteParent; the several String fields
     * could be swapped without a compile error.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =repository.inviteParent(
        params.classId,
        params.className,
        params.phone,
        params.relation,
        params.schoolId,
        params.studentName,//学生名称
        params.teacherName,//老师名称
        params.verificationCode
    )

    data class Params(
        val classId: Long,
        val className: String,
        val phone: String,
        val relation: String,//关系
        val schoolId: Long,
        val studentName:String,
        val teacherName:String,
        val verificationCode:String
    )
}
