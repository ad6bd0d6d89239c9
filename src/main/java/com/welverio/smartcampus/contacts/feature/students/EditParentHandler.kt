/*
 * Carries the edited parent's id and new phone, and passes the Either result to viewModel.handle
 * with an EditParentDone that copies them into mUserDetail.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class EditParentHandler(
        val viewModel: FamilyViewModel,
        val parentId: Long,
        val phone: String
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {

        viewModel.handle(result, EditParentDone(this))
    }
}
