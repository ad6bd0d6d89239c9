package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect

import com.welverio.smartcampus.common.base.adapter.MultiItem

// view type 18 is rendered by ActionItemProvider
class ActionData(
    id: Long,
    var text: String = "立即投票",
    var textColor: Int = 0,
    var background:Int = 0,
    rect: Rect? = null,
    ): MultiItem(18, id = id, rect = rect)
