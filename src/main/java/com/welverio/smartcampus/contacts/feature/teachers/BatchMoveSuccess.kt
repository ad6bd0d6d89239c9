package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.extensions.remove

class BatchMoveSuccess(
    private val viewModel: TeachersViewModel,
    private val realDepartmentId: Long,
    private val teacherIds: List<Long>,
    private val departmentIds: List<Long>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // realDepartmentId is used as the key directly, without the key-0 mapping applied to
        // departmentIds below.
        val oldDetailList = viewModel.mDepartmentDetailMap[realDepartmentId]
        val teacherList = viewModel.departmentTeacherListMap[realDepartmentId]?.value

        // Teachers are removed only when the source detail entry is cached. Otherwise teacherList
        // is left untouched too.
        oldDetailList?.apply {
            teacherIds.forEach { id ->
                with(viewModel) { oldDetailList.handleOrIgnore(RemoveMultiItemById(id)) }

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
