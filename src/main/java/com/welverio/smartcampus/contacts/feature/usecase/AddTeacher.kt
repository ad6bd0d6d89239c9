/*
 * Adds a teacher linked to several classes and departments by forwarding every Params field to the
 * contacts repository in one call.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddTeacher(private val repository: ContactsRepository) : UseCase<Boolean, AddTeacher.Params>() {

    /**
     * Arguments keep the Params order; empty id lists are passed on without checks, and the
     * repository's Either is returned as is.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =
        repository.addTeacher(params.classId,params.departmentIds,params.teacherName,params.phone,params.sex)

    data class Params(val classId: List<Long>,
                      val departmentIds: List<Long>,
                      val teacherName: String,
                      val phone: String,
                      val sex: String)
}
