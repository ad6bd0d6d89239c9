/*
 * After a student edit, reloads that student's detail through viewModel.loadStudentDetail instead
 * of changing the cache.
 */
package com.welverio.smartcampus.contacts.feature.students

internal class EditStudentDone(
        private val handler: EditStudentHandler
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        handler.viewModel.loadStudentDetail(handler.studentId)
    }
}
