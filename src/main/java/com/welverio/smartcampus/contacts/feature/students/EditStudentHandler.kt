/*
 * Keeps the edited student's id and passes the Either result to viewModel.handle with an
 * EditStudentDone that reloads that student's detail.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class EditStudentHandler(
        val viewModel: FamilyViewModel,
        val studentId: Long
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {

        viewModel.handle(result, EditStudentDone(this))

    }
}
