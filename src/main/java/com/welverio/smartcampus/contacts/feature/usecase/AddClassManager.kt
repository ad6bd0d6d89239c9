/*
 * Forwards a class id and the ids of teachers to add as its managers to the contacts repository
 * and returns its Either result unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddClassManager(private val repository: ContactsRepository) : UseCase<Boolean, AddClassManager.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> =
        repository.addClassManager(params.classId, params.teacherIds)

    /**
     * `teacherIds` is passed on exactly as given, with no checks made here.
     */
    data class Params(val classId: Long, val teacherIds: MutableList<Long>)
}
