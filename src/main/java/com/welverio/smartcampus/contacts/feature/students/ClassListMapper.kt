/*
 * Wraps DataEngine.mapClassList as a function object; the input and output are both lists of
 * ClassInfo.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.contacts.data.DataEngine

internal object ClassListMapper : (List<ClassInfo>) -> List<ClassInfo> {
    override fun invoke(data: List<ClassInfo>): List<ClassInfo> {
        return DataEngine.mapClassList(data)
    }
}
