/*
 * After a rename succeeds, the new name is written into both department caches, the simple list
 * and the detail list, through editMapValue.
 */
package com.welverio.smartcampus.contacts.feature.teachers

class ChangeDepartmentNameSuccess(
    private val viewModel: TeachersViewModel,
    private val departmentId: Long,
    private val name: String,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        viewModel.editMapValue(viewModel.mSimpleDepartmentMap, ChangeSimpleDepartmentNames(departmentId, name))

        viewModel.editMapValue(viewModel.mDepartmentDetailMap, ChangeDetailDepartmentNames(departmentId, name))
    }
}
