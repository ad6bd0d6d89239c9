package com.welverio.smartcampus.contacts.feature.adapter

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty

// view type 31 is rendered by ClickableItemProvider
class ClickableData(
    var title:String,
    var actionText:String,
    id:Long = 0,
    val extra: String = String.empty()) : MultiItem(MultiItem.VIEW_TYPE_CLICKABLE, mId = id)
