/*
 * After a batch move succeeds, the moved teachers are taken out of the source department's cached
 * lists and each target department's detail list is marked dirty, and then the move is logged.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.extensions.remove

class BatchMoveSuccess(
    private val viewModel: TeachersViewModel,
    private val realDepartmentId: Long,
    private val teacherIds: List<Long>,
    private val departmentIds: List<Long>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // realDepartmentId is given the same key-0 mapping as is applied to
        // departmentIds below.
        val key = if (realDepartmentId == viewModel.mTeacherDepartmentId) 0L else realDepartmentId
        val oldDetailList = viewModel.mDepartmentDetailMap[key]
        val teacherList = viewModel.departmentTeacherListMap[key]?.value

        // The teacher list is trimmed only inside this block, so a source department with no
        // detail entry keeps its teacher list unchanged even if one exists.
        oldDetailList?.apply {
            teacherIds.forEach { id ->
                with(viewModel) { oldDetailList.handleOrIgnore(RemoveMultiItemById(id)) }

                // Entries are removed by matching tid against each moved teacher's id.
                teacherList?.dataSet?.remove(RemoveTeacherById(id))
            }
        }

        departmentIds.forEach {
            // the teacher department's details are kept under key 0
            val dt = if (it == viewModel.mTeacherDepartmentId) 0L else it

            viewModel.mDepartmentDetailMap[dt]?.value?.setDirty()
        }

        viewModel.logger.i("batch move success.")
    }
}
