/*
 * Use case that refuses an application by passing the six Params fields, in declaration order, to
 * MessageRepository.refuseApplication and returning its Boolean result.
 */
package com.welverio.smartcampus.features.message.usecase

import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.interactor.UseCase

class RefuseApplication constructor(private val repository: MessageRepository) : UseCase<Boolean, RefuseApplication.Params>() {
    override suspend fun run(params: Params) = repository.refuseApplication(
        params.className,
        params.phone,
        params.relation,
        params.userId,
        params.userType,
        params.studentName
    )

    /**
     * The data class supplies equality and copy.
     */
    data class Params(
        val className: String,
        val phone: String,
        val relation: String,
        val userId: Long,
        val userType: Int,
        val studentName: String
    )
}
