/*
 * Fetches the sub-departments of a given department from the contacts repository and turns the
 * response into a non-null list of DepartmentData.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.data.DepartmentData

class GetSubDepartmentList(private val repository: ContactsRepository) : UseCase<List<DepartmentData>, GetSubDepartmentList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<DepartmentData>> {
        return repository.getDepartmentList(params.departmentId).map {
            // A null response gives an empty list; otherwise its departmentList goes through
            // DataEngine.mapSimpleDepartment, so "no response" and "no sub-departments" look the
            // same to callers.
            it?.run { DataEngine.mapSimpleDepartment(departmentList) } ?: emptyList()
        }
    }

    /**
     * departmentId names the parent whose sub-departments are requested.
     */
    data class Params(val departmentId: Long)
}
