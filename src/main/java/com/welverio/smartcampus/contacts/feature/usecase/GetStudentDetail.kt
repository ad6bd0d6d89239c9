/*
 * Loads one student's detail from the contacts repository by id and returns it as an Either, so
 * the caller gets a Student or a Failure.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetStudentDetail(private val repository: ContactsRepository) : UseCase<Student, GetStudentDetail.Params>() {

    override suspend fun run(params: Params): Either<Failure, Student> {
        return repository.getStudentDetail(params.studentId).map {
            // A null student from the repository becomes Student.error() instead of a failure, so
            // a success always holds a Student.
            it ?: Student.error()
        }
    }

    data class Params(val studentId: Long)
}
