/*
 * Loads the same contacts list as GetContactsList, then hands only its first group to
 * DataEngine.mapContacts, which yields the MultiItem list returned to callers.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.contacts.data.DataEngine

/**
 * 获取群组通讯录列表 UseCase
 *
 *  - 调用 repository 取回数据后，由 DataEngine.mapContacts 将第一项映射为 MultiItem 列表
 */
class GetGroupContactsList(private val repository: ContactsRepository) :
    UseCase<List<MultiItem>, GetGroupContactsList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<MultiItem>> {
        return repository.getContactsList(params.userType, params.page, params.pageSize)
            .map { resList ->
                resList?.firstOrNull()?.let { DataEngine.mapContacts(it) } ?: emptyList()
            }
    }

    data class Params(val userType: Int, val page: Int, val pageSize: Int)
}
