package com.welverio.smartcampus.contacts.feature.students

internal class DeleteParentDone(val handler: DeleteParentHandler) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {

        // The cached student detail is always updated, whatever the class id.
        handler.viewModel.handleDetail(handler.viewModel.mStudentDetail, DeleteParentStudentRemover(this))

        // A class id of 0 skips the class member list, so getClassMemberLiveData is never called
        // with 0.
        if (handler.classId != 0L) {
            handler.viewModel.handleOrIgnore(handler.viewModel.getClassMemberLiveData(handler.classId), DeleteParentClassFilter(this))
        }

    }
}
