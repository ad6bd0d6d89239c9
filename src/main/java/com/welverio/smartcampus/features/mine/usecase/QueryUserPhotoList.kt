/*
 * Fetches one page of the user's daily photo groups: Params carries a page number and page size,
 * which go to the repository's getUserPhotoList.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.response.UserDailyPhotos
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 查询照片列表
 */
class QueryUserPhotoList(private val repository: UserRepository) :
    UseCase<List<UserDailyPhotos>, QueryUserPhotoList.Params>() {

    /**
     * @param page 页码
     * @param pageSize 列表大小
     */
    data class Params(val page: Int, val pageSize: Int)

    override suspend fun run(params: Params): Either<Failure, List<UserDailyPhotos>> {
        /**
         * Neither value is checked here; a null list on success becomes an empty list, so a null
         * result for page 3, size 20 comes back as listOf().
         */
        return repository.getUserPhotoList(params.page, params.pageSize).map { it ?: listOf() }
    }
}
