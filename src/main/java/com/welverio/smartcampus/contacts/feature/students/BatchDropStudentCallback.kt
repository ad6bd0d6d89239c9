/*
 * Removes the given students from the cached list of classId after a batch-drop result passes
 * through viewModel.handle, so the cache is edited in place with no reload call.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class BatchDropStudentCallback(
    private val viewModel: FamilyViewModel,
    private val studentIds: List<Number>,
    private val classId: Long
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        viewModel.handle(result) {
            for (studentId in studentIds) {
                viewModel.mStudentMap[classId]?.let { data ->
                    with(viewModel) { data.handleOrIgnore {
                        // Each id is turned into a Long, so an Int 5 matches an mId of 5L, and one
                        // removeIf pass runs for each id.
                        it.removeIf { student ->
                            student.mId == studentId.toLong()
                        }
                    } }
                }
            }
        }
    }
}
