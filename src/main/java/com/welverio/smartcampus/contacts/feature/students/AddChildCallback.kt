/*
 * Reloads the detail of the parent fixed at construction once viewModel.handle runs its block for
 * an add-child result.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class AddChildCallback(
    private val viewModel: FamilyViewModel,
    private val parentId: Long
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        // The Boolean payload is ignored, so only parentId drives the reload.
        viewModel.handle(result) { _ ->
            viewModel.loadParentDetail(parentId)
        }
    }
}
