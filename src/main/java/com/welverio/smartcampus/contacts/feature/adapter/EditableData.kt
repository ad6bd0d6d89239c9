/*
 * Row model for an editable field. Content starts empty and EditItemProvider overwrites it as the
 * user types, and wordLimit (500 by default) becomes the field's maximum length.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty

class EditableData(
    val title: String,
    val hint: String,
    val errorTips: String,
    id: Long = 0,
    var content: String = String.empty(),
    var data: Any? = null,
    rect: Rect? = null,
    val wordLimit: Int = 500


) : MultiItem(MultiItem.VIEW_TYPE_EDIT, mId = id, marginRect = rect)
