/*
 * Turns a class member response into MultiItem rows for a multi-type list; the mapping itself
 * lives in DataEngine.mapClassMembers.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.ClassMemberInfo
import com.welverio.smartcampus.contacts.data.DataEngine

/**
 * A singleton function object, so it can be passed wherever a (ClassMemberInfo) -> List<MultiItem>
 * is expected.
 */
internal object ClassMemberMapper : (ClassMemberInfo) -> List<MultiItem> {

    override fun invoke(data: ClassMemberInfo): List<MultiItem> =
        DataEngine.mapClassMembers(data)
}
