/*
 * Fetches one group by its string id through ContactsRepository and returns a non-null GroupInfo
 * whenever the call succeeds.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.GroupInfo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取群组详情 UseCase
 */
class GetGroupDetail(private val repository: ContactsRepository) :
    UseCase<GroupInfo, GetGroupDetail.Params>() {

    override suspend fun run(params: Params): Either<Failure, GroupInfo> {
        // GroupInfo.error() stands in for a null payload, so a successful call never hands null
        // onward.
        return repository.getGroupDetail(params.groupId).map { it ?: GroupInfo.error() }
    }

    /**
     * The id is a String here, unlike the Long departmentId in GetDepartmentDetail.
     */
    data class Params(val groupId: String)
}
