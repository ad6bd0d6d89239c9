/*
 * Marks the view model's class list dirty when an add-class result passes through
 * viewModel.handle.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class AddClassCallback(
    private val viewModel: FamilyViewModel
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        viewModel.handle(result) { _ ->
            with(viewModel) { mClassList.handleOrIgnore {
                it.setDirty()
                true
            } }
        }
    }
}
