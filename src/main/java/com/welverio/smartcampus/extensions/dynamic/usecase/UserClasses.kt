/*
 * Loads the classes of the current user from the repository without any parameters. A failure
 * passes through unchanged, and a null success result is turned into an empty list.
 */
package com.welverio.smartcampus.extensions.dynamic.usecase

import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.dynamic.DynamicRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class UserClasses constructor(
    private val repository: DynamicRepository
) : UseCase<List<ClassInfo>, UseCase.None>() {

    override suspend fun run(params: None): Either<Failure, List<ClassInfo>> {
        return repository.userClasses().map {
            it ?: listOf()
        }
    }
}
