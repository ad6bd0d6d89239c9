/*
 * Edits a student: run forwards class id, student id, sex and name from Params to editStudentInfo
 * and returns the repository's Either unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class EditStudent (private val repository: ContactsRepository):UseCase<Boolean,EditStudent.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Parameters are bound by name, so the two Long ids cannot be swapped by argument order.
        return repository.editStudentInfo(
            classId = params.classId,
            studentId = params.studentId,
            sex = params.sex,
            studentName = params.studentName
        )
    }

    data class Params(val classId:Long,val studentId:Long,val sex:Int,val studentName:String)

}
