/*
 * Retrieves the managers of one class from the contacts repository as a list; a null result
 * becomes an empty list, so callers cannot tell a null response from a class with no managers.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.ClassManager
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetClassManagerList(private val repository: ContactsRepository) : UseCase<List<ClassManager>, GetClassManagerList.Params>() {
    override suspend fun run(params: Params) = repository.getClassManagerList(params.classId).map { it ?: listOf() }

    data class Params(val classId: Long)
}
