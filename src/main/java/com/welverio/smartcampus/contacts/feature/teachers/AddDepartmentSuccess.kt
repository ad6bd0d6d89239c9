/*
 * After a department is added, this flags both cached lists of the parent department for reload.
 */
package com.welverio.smartcampus.contacts.feature.teachers

class AddDepartmentSuccess(
    private val viewModel: TeachersViewModel,
    private val parentId: Long,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Both caches are looked up by parentId alone, and a parent that is absent from a map is
        // simply skipped.
        viewModel.mDepartmentDetailMap[parentId]?.run {
            with(viewModel) { handleOrIgnore(AddDepartmentMultiItemDirty) }
        }

        viewModel.mSimpleDepartmentMap[parentId]?.run {
            with(viewModel) { handleOrIgnore(AddDepartmentDepartmentDirty) }
        }
    }
}
