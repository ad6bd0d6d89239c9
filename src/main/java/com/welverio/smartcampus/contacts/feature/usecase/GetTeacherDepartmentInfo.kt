/*
 * Requests the teacher department info with no parameters and returns it as List<DepartmentData>,
 * the same shape GetSubDepartmentList returns.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.contacts.data.DepartmentData

class GetTeacherDepartmentInfo(private val repository: ContactsRepository) : UseCase<List<DepartmentData>, UseCase.None>() {

    override suspend fun run(params: UseCase.None): Either<Failure, List<DepartmentData>> {
        return repository.getTeacherDepartmentInfo().map {
            // A present result is wrapped as one DepartmentData in a one-element list, and null
            // gives an empty list, so the list size is only ever 0 or 1.
            if (it != null) {
                listOf(DepartmentData(it))
            } else {
                emptyList()
            }
        }
    }
}
