/*
 * Fetches a page of teacher/student contact groups for one user type from ContactsRepository,
 * turning a null success value into an empty list so callers never null-check it.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取通讯录分组列表 UseCase
 */
class GetContactsList(private val repository: ContactsRepository) :
        UseCase<List<TeacherStudentContact>, GetContactsList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<TeacherStudentContact>> {
        // page and pageSize are forwarded to the repository unchanged; this class does no range
        // check on them.
        return repository.getContactsList(params.userType, params.page, params.pageSize)
                .map { it ?: emptyList() }
    }

    data class Params(val userType: Int, val page: Int, val pageSize: Int)
}
