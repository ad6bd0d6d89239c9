/*
 * After a class edit, passes mClassDetail through EditClassDetailReset, which sets its id to 0.
 */
package com.welverio.smartcampus.contacts.feature.students

internal class EditClassDone(private val handler: EditClassHandler) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        with(handler.viewModel) { mClassDetail.handleOrIgnore(EditClassDetailReset) }
    }
}
