/*
 * After an add-parent result passes through viewModel.handle, reloads the members of classId and,
 * when the student detail on show matches studentName, reloads that student as well.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class AddParentCallback(
    private val viewModel: FamilyViewModel,
    private val classId: Long,
    private val studentName: String
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        viewModel.handle(result) { _ ->
            viewModel.loadClassMember(classId)
            viewModel.mStudentDetail.value?.detail?.let {
                // Matching is by name, not by id, and a null value or detail skips the reload.
                if (it.name == studentName) {
                    viewModel.loadStudentDetail(it.id)
                }
            }
        }
    }
}
