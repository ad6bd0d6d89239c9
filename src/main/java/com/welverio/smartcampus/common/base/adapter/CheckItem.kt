/*
 * Wraps a value with a checked flag and a parent id.
 */
package com.welverio.smartcampus.common.base.adapter

class CheckItem<T>(
    var data: T? = null,
    var checked: Boolean = false,
    parentId: Long = 0
) : MultiItem(VIEW_TYPE_CHECK, mParentId = parentId)
