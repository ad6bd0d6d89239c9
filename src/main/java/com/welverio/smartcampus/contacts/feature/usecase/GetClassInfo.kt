/*
 * Loads ClassUserInfo for one class id from the contacts repository and substitutes
 * ClassUserInfo.error() when the repository supplies null.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.ClassUserInfo
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetClassInfo constructor(
    private val repository: ContactsRepository
) : UseCase<ClassUserInfo, GetClassInfo.Params>() {

    /**
     * The return type is inferred from the mapped repository call, so it follows the Either type
     * that call declares.
     */
    override suspend fun run(params: Params) = repository.getClassInfo(params.classId).map { it ?: ClassUserInfo.error() }

    data class Params(val classId: Long)
}
