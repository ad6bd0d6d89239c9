/*
 * Fetches one page of a class's dynamics from the repository. A failure passes through unchanged,
 * and a null success becomes an empty list, so callers never receive a null list.
 */
package com.welverio.smartcampus.extensions.dynamic.usecase

import com.welverio.smartcampus.common.feature.dynamic.DynamicRepository
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

@Deprecated("deprecated.")
class ClassDynamics(private val repository: DynamicRepository) :
    UseCase<List<Dynamic>, ClassDynamics.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<Dynamic>> {
        return repository.classDynamics(params.classId, params.page, params.pageSize).map {
            // If the repository returns a null body, an empty list is returned instead.
            it ?: listOf()
        }
    }

    data class Params(val classId: Long, val page: Int, val pageSize: Int)
}
