package com.welverio.smartcampus.contacts.data

import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.adapter.ExpandableItem
import com.welverio.smartcampus.common.feature.contacts.response.IMParent

/**
 * A class header (view type 30) whose sub items are its parents. checkedCount is the number of
 * checked sub items; checked is set when all of them are.
 */
class ExpandableClass(
    val id: Long,
    val className: String,
    val studentCount: Int,
    var checked: Boolean = false,
    var checkedCount: Int = 0
) : ExpandableItem<CheckItem<IMParent>>(30, 0)
