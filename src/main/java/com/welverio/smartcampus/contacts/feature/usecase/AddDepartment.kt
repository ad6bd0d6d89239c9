/*
 * Forwards a new department's name and the id of its parent department to the contacts repository
 * and returns its Either result unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddDepartment(private val repository: ContactsRepository) : UseCase<Boolean, AddDepartment.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.addDepartment(params.departmentName, params.parentDepartmentId)

    /**
     * Both fields reach the repository exactly as given, with no checks made here.
     */
    data class Params(val departmentName: String, val parentDepartmentId: Long)
}
