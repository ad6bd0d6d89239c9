package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect

import com.welverio.smartcampus.common.base.adapter.MultiItem

// view type 27 is rendered by ChildItemProvider
class ChildData(
    var childName: String,
    var relation: String,
    var desc: String = "孩子",
    var relationDesc: String = "关系",
    id:Long = 0,
    rect: Rect? = null,
    ): MultiItem(27, mId = id, marginRect = rect)
