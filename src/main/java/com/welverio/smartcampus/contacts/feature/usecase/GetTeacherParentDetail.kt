/*
 * Looks up a user's detail by id and user type through the contacts repository and replaces a null
 * success value with UserDetail.error(), so a success always carries a UserDetail.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetTeacherParentDetail(private val repository: ContactsRepository) : UseCase<UserDetail, GetTeacherParentDetail.Params>() {

    override suspend fun run(params: Params): Either<Failure, UserDetail> {
        return repository.getTeacherParentDetail(params.userId, params.userType).map {
            it ?: UserDetail.error()
        }
    }

    /**
     * userType is passed to the repository as it is, and no range is checked here.
     */
    data class Params(val userId: Long, val userType: Int)
}
