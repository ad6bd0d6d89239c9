/*
 * Fetches the member information of a class by calling the repository's getClassMemberList, which
 * yields one ClassMemberInfo rather than a list, and falls back to ClassMemberInfo.error() when
 * that call gives null.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.ClassMemberInfo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetClassMemberInfo(private val repository: ContactsRepository) : UseCase<ClassMemberInfo, GetClassMemberInfo.Params>() {
    override suspend fun run(params: Params): Either<Failure, ClassMemberInfo> {
        // The explicit return type pins the result to Either with Failure on the left.
        return repository.getClassMemberList(params.classId).map { it ?: ClassMemberInfo.error() }
    }

    data class Params(val classId: Long)
}
