/*
 * Marks the cached student list of classId dirty when an add-student result passes through
 * viewModel.handle.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class AddStudentCallback(
    private val viewModel: FamilyViewModel,
    private val classId: Long
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        viewModel.handle(result) { _ ->
            viewModel.mStudentMap[classId]?.let { data ->
                with(viewModel) { data.handleOrIgnore {
                    it.setDirty()
                    true
                } }
            }
        }
    }
}
