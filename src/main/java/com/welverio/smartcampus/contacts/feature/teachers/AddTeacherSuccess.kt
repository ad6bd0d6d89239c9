/*
 * After a teacher is added, the visible teacher list and the detail list of each given department
 * are marked dirty.
 */
package com.welverio.smartcampus.contacts.feature.teachers

class AddTeacherSuccess(
    private val viewModel: TeachersViewModel,
    private val departmentIds: List<Long>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        with(viewModel) { visibleTeacherList.handleOrIgnore(AddTeacherDirty) }

        departmentIds.forEach {
            // the teacher department's details are kept under key 0
            val dt = if (it == viewModel.mTeacherDepartmentId) 0L else it

            // For example, with mTeacherDepartmentId 5 and ids [5, 9], keys 0 and 9 are marked,
            // and keys with no entry are skipped.
            viewModel.mDepartmentDetailMap[dt]?.value?.setDirty()
        }
    }
}
