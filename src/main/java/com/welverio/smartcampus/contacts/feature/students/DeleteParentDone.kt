/*
 * Removes the deleted parent from the cached student detail, then from that class's member list.
 */
package com.welverio.smartcampus.contacts.feature.students

internal class DeleteParentDone(val handler: DeleteParentHandler) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {

        with(handler.viewModel) { mStudentDetail.handleDetail(DeleteParentStudentRemover(this@DeleteParentDone)) }

        // A classId of 0 skips the class member update.
        if (handler.classId != 0L) {
            with(handler.viewModel) { getClassMemberLiveData(handler.classId).handleOrIgnore(DeleteParentClassFilter(this@DeleteParentDone)) }
        }

    }
}
