/*
 * Row model for a user cell drawn by UserItemProvider.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.base.adapter.MultiItem

class UserData(
    val avatar: String?,
    val username: String,
    val sex: Int? = 0,
    val showAvatar: Boolean = true,
    rect: Rect? = null,

    ) : MultiItem(MultiItem.VIEW_TYPE_USER, marginRect = rect) {

    /**
     * This is computed once at construction. Only a sex of 1 counts as male, so 0, null or any
     * other value gives false.
     */
    val isMale = sex == 1
}
