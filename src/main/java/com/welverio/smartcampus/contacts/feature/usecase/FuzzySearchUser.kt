/*
 * Wraps the contacts repository's fuzzy user search as a use case, passing the class id, keywords
 * and paging straight through and turning a null result into an empty list.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class FuzzySearchUser constructor(
    private val repository: ContactsRepository
) : UseCase<List<TeacherGradeVo>, FuzzySearchUser.Params>() {

    /**
     * The page and pageSize values are forwarded without any checks, so their range and numbering
     * rules belong to the repository.
     */
    override suspend fun run(params: Params) = repository.fuzzySearchUser(params.classId, params.keywords, params.page, params.pageSize).map { it ?: listOf() }

    data class Params(val classId: Long, val keywords: String, val page: Int, val pageSize: Int)
}
