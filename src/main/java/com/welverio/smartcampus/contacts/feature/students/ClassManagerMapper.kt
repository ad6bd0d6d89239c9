/*
 * Turns a class manager response into MultiItem rows for a multi-type list; the mapping itself
 * lives in DataEngine.mapClassManagers.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.ClassManagerList
import com.welverio.smartcampus.contacts.data.DataEngine

/**
 * A singleton function object, so it can be passed wherever a (ClassManagerList) ->
 * List<MultiItem> is expected.
 */
internal object ClassManagerMapper : (ClassManagerList) -> List<MultiItem> {

    override fun invoke(data: ClassManagerList): List<MultiItem> =
        DataEngine.mapClassManagers(data)

}
