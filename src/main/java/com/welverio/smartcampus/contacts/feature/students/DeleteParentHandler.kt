/*
 * Holds the parent and class ids of a delete request and passes the Either result to
 * viewModel.handle with a DeleteParentDone that reads them.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class DeleteParentHandler(
        val viewModel: FamilyViewModel,
        val parentId: Long,
        val classId:Long
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        viewModel.handle(result, DeleteParentDone(this))
    }
}
