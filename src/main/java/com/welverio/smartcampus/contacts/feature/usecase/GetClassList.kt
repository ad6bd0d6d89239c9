/*
 * Lists the classes returned by the dynamic repository's userClasses call, taking no input and
 * mapping a null list to an empty one so callers can iterate without null checks.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.dynamic.DynamicRepository
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class GetClassList(private val repository: DynamicRepository) : UseCase<List<ClassInfo>, UseCase.None>() {
    override suspend fun run(params: None) = repository.userClasses().map { it ?: listOf() }
}
