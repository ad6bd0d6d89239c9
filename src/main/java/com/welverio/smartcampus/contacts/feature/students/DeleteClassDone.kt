package com.welverio.smartcampus.contacts.feature.students

/**
 * The result flag is not read. The filter drops the handler's class from the class list.
 */
internal class DeleteClassDone(private val handler: DeleteClassHandler) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        with(handler.viewModel) { mClassList.handleOrIgnore(ClassRemovalFilter(handler.classId)) }
    }

}
