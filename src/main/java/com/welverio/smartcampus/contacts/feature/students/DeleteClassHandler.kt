/*
 * Takes the delete-class result and passes it to viewModel.handle with a DeleteClassDone follow-up
 * that prunes classId from the class list.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class DeleteClassHandler(val viewModel: FamilyViewModel, val classId: Long) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<Failure, Boolean>) {

        viewModel.handle(it, DeleteClassDone(this))

    }
}
