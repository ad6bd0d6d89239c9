/*
 * Renames a department: run gives the department id and new name to the repository's
 * editDepartment and returns its Failure or Boolean as is.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class EditDepartment (private val repository: ContactsRepository):UseCase<Boolean,EditDepartment.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Named arguments keep each value bound to its parameter regardless of order.
        return repository.editDepartment(
            departmentId = params.departmentId,
            departmentName = params.departmentName
        )
    }

    data class Params(val departmentId:Long,val departmentName:String)

}
