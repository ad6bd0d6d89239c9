/*
 * Loads one page of a class's notices through the repository and fills in each notice's
 * publishedTime from its timeStamp before returning the list.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.DateFormatter

class ClassNoticeList(private val repository: ClassNoticeRepository) :
    UseCase<List<ClassNotice>, ClassNoticeList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<ClassNotice>> =
        repository.classNoticeList(params.classId, params.page, params.pageSize).map {
            // onEach changes the notices in place and returns the same list. A null repository
            // payload becomes an empty list, so callers never receive null.
            it?.onEach { notice ->
                notice.publishedTime = DateFormatter.formatDateTime(notice.timeStamp)
            } ?: listOf()
        }

    data class Params(val classId: Long, val page: Int, val pageSize: Int)
}
