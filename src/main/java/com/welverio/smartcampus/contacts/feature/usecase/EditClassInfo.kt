/*
 * Edits a class: run forwards the class id, new name and teacher id list from Params to the
 * repository and returns its Either unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class EditClassInfo (private val repository: ContactsRepository):UseCase<Boolean,EditClassInfo.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.editClassInfo(
            classId = params.classId,
            className = params.className,
            teacherIds = params.teacherIds
        )
    }

    /**
     * An empty teacherIds list or duplicate ids pass through unfiltered.
     */
    data class Params(val classId:Long,val className:String,val teacherIds:List<Long>)

}
