package com.welverio.smartcampus.contacts.feature.students

/**
 * The result flag is not read. The filter receives this object so it can reach the handler and its
 * view model.
 */
internal class DeleteClassDone(private val handler: DeleteClassHandler) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        handler.viewModel.handleOrIgnore(handler.viewModel.mClassList, DeleteClassListFilter(this))
    }

}
