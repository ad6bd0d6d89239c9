/*
 * Looks up a single department by its numeric id through ContactsRepository and returns a non-null
 * DepartmentDetail whenever the call succeeds.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取部门详情 UseCase
 */
class GetDepartmentDetail(private val repository: ContactsRepository) :
        UseCase<DepartmentDetail, GetDepartmentDetail.Params>() {

    override suspend fun run(params: Params): Either<Failure, DepartmentDetail> {
        // A null payload is replaced by DepartmentDetail.error(), so callers get an object instead
        // of null; only the success value passes through map.
        return repository.getDepartmentDetail(params.departmentId).map { it ?: DepartmentDetail.error() }
    }

    data class Params(val departmentId: Long)
}
