/*
 * Passes a class-edit result to viewModel.handle with an EditClassDone follow-up that resets the
 * cached class detail id.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class EditClassHandler(val viewModel: FamilyViewModel) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {

        viewModel.handle(result, EditClassDone(this))
    }

}
