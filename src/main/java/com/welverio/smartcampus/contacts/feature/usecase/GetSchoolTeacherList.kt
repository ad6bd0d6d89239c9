/*
 * Gets the school's teachers as TeacherGradeVo entries from ContactsRepository with no input,
 * mapping a null success value to an empty list.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取全校教师（按年级分组）UseCase
 */
class GetSchoolTeacherList(private val repository: ContactsRepository) :
        UseCase<List<TeacherGradeVo>, UseCase.None>() {

    override suspend fun run(params: None): Either<Failure, List<TeacherGradeVo>> {
        // TeacherGradeVo comes from the attendance response package, yet ContactsRepository serves
        // this list.
        return repository.getSchoolTeacherList().map { it ?: emptyList() }
    }
}
