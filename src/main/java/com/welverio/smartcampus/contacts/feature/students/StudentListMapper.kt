/*
 * Prepares fetched students for the list adapter by setting each student's id and item type in
 * place.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent

internal object StudentListMapper : (List<SimpleStudent>) -> List<SimpleStudent> {

    /**
     * onEach mutates and returns the same list instance; an empty list comes back unchanged.
     */
    override fun invoke(data: List<SimpleStudent>) = data.onEach {
        it.mId = it.studentId
        // 28: list item type used for students
        it.mItemType = 28
    }

}
