/*
 * Fetches one page of the notices the current user published and turns each PublishedNotice into a
 * ClassNotice, so that it can be shown like a class notice list. run passes the repository payload
 * through mapToNotice, which uses listToString to flatten the visible class ids into a single
 * string.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.extensions.comma
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.classnotice.response.PublishedNotice
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.DateFormatter

class MyPublishedNoticeList(private val repository: ClassNoticeRepository) :
    UseCase<List<ClassNotice>, MyPublishedNoticeList.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<ClassNotice>> =
        repository.myPublishNoticeList(params.page, params.pageSize)
            .map {
                // A null payload gives an empty list rather than null.
                it?.mapToNotice() ?: listOf()
            }

    data class Params(val page: Int, val pageSize: Int)

    private fun List<PublishedNotice>.mapToNotice(): List<ClassNotice> {
        return map {
            // publishedTime is formatted here from timeStamp. The three numeric fields and the
            // last string get fixed values and are not taken from the published notice.
            ClassNotice(
                it.id,
                it.title,
                it.content,
                it.images,
                it.visibleClassIds.listToString(),
                it.timeStamp,
                it.publisherAvatar,
                it.publisherName,
                0,
                0,
                0,
                DateFormatter.formatDateTime(it.timeStamp),
                String.empty()
            )
        }
    }

    private fun List<String>?.listToString(): String? {
        // A null list returns null. A non-null list, even an empty one, starts from
        // String.empty(), so a missing list and an empty list stay distinct.
        var result: String? = null
        this?.run {
            result = String.empty()
            forEach {
                // For the ids ["3","7"] the loop builds "3,7,", which leaves one trailing
                // separator.
                result += "$it,"
            }
        }
        // Drop the trailing separator left by the loop
        return result?.removeSuffix(String.comma())
    }
}
