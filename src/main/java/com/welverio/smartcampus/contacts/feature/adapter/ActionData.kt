package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect

import com.welverio.smartcampus.common.base.adapter.MultiItem

// view type 18 is rendered by ActionItemProvider
class ActionData(
    id: Long = 0,
    var text: String = "立即投票",
    var textColor: Int = 0,
    var background:Int = 0,
    rect: Rect? = null,
    ): MultiItem(MultiItem.VIEW_TYPE_ACTION, mId = id, marginRect = rect)
