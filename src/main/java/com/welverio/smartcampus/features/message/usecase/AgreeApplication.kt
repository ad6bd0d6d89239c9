/*
 * Passes an application agreement to the message repository: run hands all nine Params fields to
 * agreeApplication and returns its result unchanged.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.interactor.UseCase

class AgreeApplication constructor(private val repository: MessageRepository) : UseCase<Boolean, AgreeApplication.Params>() {
    /**
     * Arguments are positional, so their order must match agreeApplication; swapping same-typed
     * fields such as className and schoolName would still compile.
     */
    override suspend fun run(params: Params) = repository.agreeApplication(
        params.classId,
        params.className,
        params.phone,
        params.relation,
        params.schoolName,
        params.sex,
        params.userId,
        params.userType,
        params.studentName
    )

    data class Params(
        val classId: Long,
        val className: String,
        val phone: String,
        val relation: String,
        val schoolName: String,
        val sex: String,
        val userId: Long,
        val userType: Int,
        val studentName: String
    )
}
