/*
 * Edits a teacher: run forwards both id lists, teacher id, name, sex and phone from Params to
 * editTeacherInfo, returning the repository's Either as is.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class EditTeacher (private val repository: ContactsRepository):UseCase<Boolean,EditTeacher.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.editTeacherInfo(
            classIds = params.classIds,
            departmentIds = params.departmentIds,
            teacherId = params.teacherId,
            teacherName = params.teacherName,
            sex = params.sex,
            phone = params.phone
        )
    }

    /**
     * Nothing is checked here; empty id lists and any sex value reach the repository unchanged.
     */
    data class Params(val classIds:List<Long>,val departmentIds:List<Long>,val teacherId:Long,val teacherName:String,val sex:Int,val phone:String)

}
