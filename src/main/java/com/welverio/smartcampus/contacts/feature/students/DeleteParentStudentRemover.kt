/*
 * Edits the cached Student detail in place, dropping the parents that DeleteParentIdMatcher
 * accepts from its parentList.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.remove
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.feature.contacts.response.Student

internal class DeleteParentStudentRemover(val done: DeleteParentDone) : (DetailResult<Student>) -> Unit {
    override fun invoke(result: DetailResult<Student>) {
        // A null detail or parentList leaves the result untouched; the list is cast to MutableList
        // so it can be changed in place.
        result.detail?.parentList?.apply {
            (this as MutableList<IMParent>).remove(DeleteParentIdMatcher(this@DeleteParentStudentRemover))
        }
    }
}
