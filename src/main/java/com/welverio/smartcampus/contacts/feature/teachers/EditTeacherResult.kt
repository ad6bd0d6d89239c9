package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

/**
 * Routes the edit outcome through handle; on success every cached department detail list that
 * holds the teacher is marked dirty.
 */
class EditTeacherResult(
    private val viewModel: TeachersViewModel,
    private val teacherId: Long,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it) {
            viewModel.mDepartmentDetailMap.values.forEach { data ->
                val result = data.value
                if (result != null && result.dataSet.any { item -> item.mId == teacherId }) {
                    result.setDirty()
                }
            }
        }
    }
}
