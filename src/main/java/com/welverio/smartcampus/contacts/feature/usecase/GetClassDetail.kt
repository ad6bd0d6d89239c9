/*
 * Fetches a class together with its managers through the contacts repository and never yields a
 * null value: a missing result is replaced by ClassManagerList.error().
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.ClassManagerList
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetClassDetail(private val repository: ContactsRepository) : UseCase<ClassManagerList, GetClassDetail.Params>() {
    override suspend fun run(params: Params): Either<Failure, ClassManagerList> {
        // The explicit return type pins the result to Either with Failure on the left, and the
        // null fallback is applied inside map to the value the repository returned.
        return repository.getClassWithManagers(params.classId).map { it ?: ClassManagerList.error() }
    }

    data class Params(val classId: Long)
}
