/*
 * Adapts DataEngine.mapClassDetail into a function object that turns one ClassUserInfo response
 * into the adapter's list of MultiItem rows.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.ClassUserInfo
import com.welverio.smartcampus.contacts.data.DataEngine

internal object ClassDetailMapper : (ClassUserInfo) -> List<MultiItem> {
    override fun invoke(data: ClassUserInfo): List<MultiItem> {
        return DataEngine.mapClassDetail(data)
    }

}
