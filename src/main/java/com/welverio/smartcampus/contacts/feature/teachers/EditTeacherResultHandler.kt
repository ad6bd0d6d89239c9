/*
 * Handles a successful teacher edit by scanning the cached department detail lists for the teacher
 * id.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem

// Marks every department list that contains the edited teacher as dirty.
internal class EditTeacherResultHandler constructor(val handler: EditTeacherHandler) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        for (data in handler.model.mDepartmentDetailMap.values) {
            // Null values, null data sets and data sets that are not a List are skipped.
            val dataSet = data.value?.dataSet as? List<*>
            dataSet?.let {
                for (index in 0 until dataSet.size) {
                    if ((dataSet[index] as MultiItem).mId == handler.teacherId) {
                        data.value!!.setDirty()
                        // One match suffices; stop scanning this list.
                        break;
                    }
                }
            }
        }
    }
}
