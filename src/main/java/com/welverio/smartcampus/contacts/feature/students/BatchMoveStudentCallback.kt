/*
 * Applies a batch move locally after viewModel.handle by removing the students from the source
 * class's cached list and marking the target class's list dirty. The two steps run independently,
 * and each is skipped when its class has no mStudentMap entry.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.functional.Either

internal class BatchMoveStudentCallback(
    private val viewModel: FamilyViewModel,
    private val sourceClassId: Long,
    private val studentIds: List<Number>,
    private val targetClassId: Long
) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        viewModel.handle(result) {
            viewModel.mStudentMap[sourceClassId]?.let { data ->
                with(viewModel) { data.handleOrIgnore { list ->
                    list.removeIf { student ->
                        studentIds.contains(
                            (student as SimpleStudent).studentId
                        )
                    }
                } }
            }
            viewModel.mStudentMap[targetClassId]?.let { data ->
                with(viewModel) { data.handleOrIgnore {
                    it.setDirty()
                    true
                } }
            }
        }
    }
}
