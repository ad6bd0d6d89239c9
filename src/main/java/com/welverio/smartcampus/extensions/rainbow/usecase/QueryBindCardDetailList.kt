/*
 * Fetches bound-card details for a class and user type from the repository. It maps the
 * repository's Either result so that a null payload becomes UsersBoundCardDetail.error(), which
 * makes the declared payload type non-null.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.UsersBoundCardDetail
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import javax.inject.Inject

class QueryBindCardDetailList @Inject constructor(private val repository: RainbowRepository) : UseCase<UsersBoundCardDetail, QueryBindCardDetailList.Params>() {
    override suspend fun run(params: Params) =
            repository.queryBindCardDetailList(params.classId, params.userType).map { it ?: UsersBoundCardDetail.error() }

    /**
     * Both fields are passed unchanged, and in this order, to queryBindCardDetailList.
     */
    data class Params(val classId: Long, val userType: Int)
}
