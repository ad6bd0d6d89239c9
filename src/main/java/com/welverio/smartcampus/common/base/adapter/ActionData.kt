/*
 * Models an action entry with editable text and extras, passing 3 where CheckableData passes its
 * spanSize.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class ActionData(
    id: Long,
    var text: String = "立即投票",
    rect: Rect? = null,
    var extras: Any? = null
) :
    MultiItem(VIEW_TYPE_ACTION, 3, id, rect)
