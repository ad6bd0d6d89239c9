/*
 * Row model for the cells drawn by ParentItemProvider. userId becomes the MultiItem id, and
 * showAction, which is false by default, controls the delete icon.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty

class UserDescData(
    val username: String,
    val avatar: String? = null,
    val desc: String = String.empty(),
    val showAction: Boolean = false,
    rect: Rect? = null,
    userId: Long = 0

) : MultiItem(MultiItem.VIEW_TYPE_USER_DESC, mId = userId, marginRect = rect)
