/*
 * Loads the list of schools from the repository and takes no input, so None is its parameter type.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

/**
 * 获取学校列表
 */
class GetSchoolList(private val repository: UserRepository) : UseCase<List<School>, None>() {

    override suspend fun run(params: None): Either<Failure, List<School>> {
        // A successful but null list becomes an empty one, so the success side is always a
        // non-null List<School>; a null result comes back as listOf().
        return repository.getSchoolList().map { it ?: listOf() }
    }
}
