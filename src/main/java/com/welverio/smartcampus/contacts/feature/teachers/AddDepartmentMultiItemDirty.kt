/*
 * Does the same dirty-marking as for department data, but on the mixed item list that holds
 * department details.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

object AddDepartmentMultiItemDirty : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(it: ListResult<MultiItem>): Boolean {
        return it.setDirty()
    }
}
