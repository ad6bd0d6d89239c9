/*
 * Gets the simple student records of one class from the contacts repository and returns an empty
 * list instead of null.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetClassStudentList constructor(
    private val repository: ContactsRepository
) : UseCase<List<SimpleStudent>, GetClassStudentList.Params>() {

    override suspend fun run(params: Params) = repository.getClassStudentList(params.classId).map { it ?: listOf() }

    /**
     * classId is the only input and is passed unchanged to getClassStudentList.
     */
    data class Params(val classId: Long)
}
